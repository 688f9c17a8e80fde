package com.github.anastr.flattimelib;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int backgroundCircleColor = 2130968650;
        public static final int bigMarkColor = 2130968679;
        public static final int elapsedTimeColor = 2130968957;
        public static final int hourGlassColor = 2130969069;
        public static final int hourIndicatorColor = 2130969070;
        public static final int indicatorColor = 2130969085;
        public static final int minIndicatorColor = 2130969261;
        public static final int remainingTimeColor = 2130969384;
        public static final int sandColor = 2130969389;
        public static final int secIndicatorColor = 2130969397;
        public static final int smallMarkColor = 2130969429;
        public static final int strokeColor = 2130969456;
        public static final int strokeWidth = 2130969457;
        public static final int time = 2130969560;
        public static final int withBackground = 2130969647;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886116;

        private string() {
        }
    }

    public static final class styleable {
        public static final int CountDownTimerView_elapsedTimeColor = 0;
        public static final int CountDownTimerView_indicatorColor = 1;
        public static final int CountDownTimerView_remainingTimeColor = 2;
        public static final int CountDownTimerView_strokeColor = 3;
        public static final int CountDownTimerView_strokeWidth = 4;
        public static final int FlatClockView_backgroundCircleColor = 0;
        public static final int FlatClockView_bigMarkColor = 1;
        public static final int FlatClockView_hourIndicatorColor = 2;
        public static final int FlatClockView_minIndicatorColor = 3;
        public static final int FlatClockView_secIndicatorColor = 4;
        public static final int FlatClockView_smallMarkColor = 5;
        public static final int FlatClockView_time = 6;
        public static final int FlatClockView_withBackground = 7;
        public static final int HourGlassView_hourGlassColor = 0;
        public static final int HourGlassView_sandColor = 1;
        public static final int[] CountDownTimerView = {R.attr.elapsedTimeColor, R.attr.indicatorColor, R.attr.remainingTimeColor, R.attr.strokeColor, R.attr.strokeWidth};
        public static final int[] FlatClockView = {R.attr.backgroundCircleColor, R.attr.bigMarkColor, R.attr.hourIndicatorColor, R.attr.minIndicatorColor, R.attr.secIndicatorColor, R.attr.smallMarkColor, R.attr.time, R.attr.withBackground};
        public static final int[] HourGlassView = {R.attr.hourGlassColor, R.attr.sandColor};

        private styleable() {
        }
    }
}
