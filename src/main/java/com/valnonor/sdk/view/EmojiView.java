/*
 * Builds a six-column grid of emoji characters from a fixed list of hexadecimal code points, and
 * reports the tapped character to a listener. The constructor inflates the layout before it fills
 * the grid, because filling needs the grid reference. When construction ends, the list holds the
 * converted characters and the grid holds one TextView per entry. Callers then place the finished
 * root taken from getView.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class EmojiView{

	private Activity activity;
	private View view;

	private GridLayout gridlayout;
	private List<String> emojiData = new ArrayList<>();
	/**
	 * May be null; the items are then shown but get no click handler.
	 */
	private EmojiListener emojiListener;


	public interface EmojiListener{
		void selectEmoji(String data);
	}

	public EmojiView(Activity activity,EmojiListener emojiListener) {
		this.activity = activity;
		this.emojiListener = emojiListener;
		initview();
		initdata();
	}
	private void initview(){
		view = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "emoji_layout"),null);
		gridlayout = view.findViewById(MResource.getIdByName(activity, "id","gridlayout"));
	}
	private void initdata(){
		// Each entry is a hexadecimal code point. The loop below replaces every entry with its
		// character string in place. The trailing numbers mark running totals at each full row of
		// six.
		emojiData.add("1f620");
		emojiData.add("1f629");
		emojiData.add("1f632");
		emojiData.add("1f61e");
		emojiData.add("1f635");
		emojiData.add("1f630");//6

		emojiData.add("1f612");
		emojiData.add("1f60d");
		emojiData.add("1f624");
		emojiData.add("1f61c");
		emojiData.add("1f61d");
		emojiData.add("1f60b");//12

		emojiData.add("1f618");
		emojiData.add("1f61a");
		emojiData.add("1f637");
		emojiData.add("1f633");
		emojiData.add("1f603");
		emojiData.add("1f605");//18

		emojiData.add("1f606");
		emojiData.add("1f601");
		emojiData.add("1f602");
		emojiData.add("1f60a");
		emojiData.add("1f604");
		emojiData.add("1f622");//24

		emojiData.add("1f62d");
		emojiData.add("1f628");
		emojiData.add("1f623");
		emojiData.add("1f621");
		emojiData.add("1f60c");
		emojiData.add("1f616");//30

		emojiData.add("1f614");
		emojiData.add("1f631");
		emojiData.add("1f62a");
		emojiData.add("1f60f");
		emojiData.add("1f613");
		emojiData.add("1f625");//36

		emojiData.add("1f62b");
		emojiData.add("1f609");

		// The 38 entries fill rows 0 to 5 completely and put the last two in row 6.
		for (int i =0;i<emojiData.size();i++){
			String val = emojiData.get(i);
			// Parses in base 16. Character.toChars returns a surrogate pair for code points above
			// 0xFFFF, so each converted string here has length 2.
			emojiData.set(i,new String(Character.toChars(Integer.parseInt(val, 16))));
			final TextView textView = new TextView(activity);
			textView.setText(emojiData.get(i));
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);

			textView.setId(View.generateViewId());
			gridlayout.addView(textView);
			// addView on a GridLayout gives the child GridLayout.LayoutParams, which is why this
			// cast holds.
			GridLayout.LayoutParams itemtv = (GridLayout.LayoutParams) textView.getLayoutParams();
			// The weighted spec overload is only used from API 21; older devices keep the default
			// placement from addView. For i = 13: row = 13/6 = 2 and column = 13%6 = 1.
			if(Build.VERSION.SDK_INT>=21){
				int row = i/6;
				int column = i%6;
				itemtv.columnSpec = GridLayout.spec(column,1f);
				itemtv.rowSpec = GridLayout.spec(row,1f);
				itemtv.bottomMargin = 25;
				itemtv.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				itemtv.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textView.setLayoutParams(itemtv);
			}

			if(emojiListener!=null){
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the text at click time, so the listener receives the converted
						// character, not the hex code.
						emojiListener.selectEmoji(textView.getText().toString());
					}
				});
			}
		}
	}

	public View getView() {
		return view;
	}
	
}
