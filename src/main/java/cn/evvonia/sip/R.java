package cn.evvonia.sip;

public final class R {
    private R() {} 

    public static final class drawable {
        private drawable() {} 

        public static final int camera_error = 0x7f08008a;
    }
}
