package com.fennovio.xblog;

/**
 * 资源索引类  用于项目中资源引用
 *
 */
public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_bg = 0x7f020004;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f040007;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_copyright = 0x7f090001;
        public static int app_name = 0x7f090002;
        public static int app_product = 0x7f090003;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Fennovio = 0x7f0a0008;

        private style() {
        }
    }
}
