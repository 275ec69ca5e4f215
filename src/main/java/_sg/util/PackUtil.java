package _sg.util;

import android.annotation.SuppressLint;

@SuppressLint("PrivateApi")
public final class PackUtil {

    // leftValue fills the low 32 bits, rightValue the high 32 bits
    public static long pack(int leftValue, int rightValue) {
        // The mask stops sign extension, e.g. pack(-1, 1) gives 0x00000001FFFFFFFF, not -1.
        return leftValue & 0xFFFFFFFFL | (long) rightValue << 32;
    }
}
