/*
 * Integer codes used by PurchaseDB: State is the row's lifecycle, Step its workflow stage, and
 * OrderType separates purchases from returns.
 */
package cn.evvoto.database;

public class Purchase {
	public static class State{
		public static final int Discard=-1;
		public static final int Draft=0;
		public static final int Fixed=1;
	}
	public static class Step{
		public static final int UnSubmited=0;
		public static final int Submited=1;
		public static final int Audited=2;
		public static final int Reject=3;
		public static final int Paied=4;
		public static final int Received=5;
	}
	public static class OrderType{
		public static final int TypePurchase=0;
		public static final int TypeReturn=1;
	}
}
