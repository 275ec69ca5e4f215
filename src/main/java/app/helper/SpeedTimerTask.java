package app.helper;

import java.util.TimerTask;

public class SpeedTimerTask extends TimerTask {

    public final GameHelper owner;
    public final float multiple;

    @Override
    public void run() {
        owner.recorder.applyMultiple(multiple);
    }

    public SpeedTimerTask(GameHelper owner, float multiple) {
        super();
        this.owner = owner;
        this.multiple = multiple;
    }
}
