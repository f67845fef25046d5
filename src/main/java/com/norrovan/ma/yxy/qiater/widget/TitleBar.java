/*
 * Names four title-bar positions, each mapped to an int by getInt: LEFT -1, TEXT 0, RIGHT 1, TEXT2
 * 2.
 */
package com.norrovan.ma.yxy.qiater.widget;

public enum TitleBar {
	LEFT {
		@Override
		public int getInt() {
			return -1;
		}
	},
	TEXT {
		@Override
		public int getInt() {
			return 0;
		}
	},
	RIGHT {
		@Override
		public int getInt() {
			return 1;
		}
	},
	TEXT2 {
		@Override
		public int getInt() {
			return 2;
		}
	};

	public abstract int getInt();

}
