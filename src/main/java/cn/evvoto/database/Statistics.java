/*
 * Holds one shared IECapital with cash, zfb and wx balances plus their total, written by
 * setCapital and read by the static getters. calcIncome builds a separate IEReport from rows
 * fetched through LocalCacher and leaves the shared balance untouched.
 */
package cn.evvoto.database;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Statistics {
	private static final IECapital branchCapital = new IECapital();
	public static IECapital getBranchCapital()
	{
		return Statistics.branchCapital;
	}
	public static class IECapital
	{
		/**
		 * Defaults to the start of the day when the object is built.
		 */
		public String date = CheckSumFactory.getDayBegin(CheckSumFactory.currentTimeMillis());
		
		public double cash = 0.0d;
		public double zfb = 0.0d;
		public double wx = 0.0d;
		public double total = 0.0d;
		
		public IECapital()
		{
		}
		/**
		 * Copies the three channels and recomputes total from them instead of copying
		 * snapshot.total.
		 */
		public IECapital(IECapital snapshot)
		{
			this.cash = snapshot.cash;
			this.zfb = snapshot.zfb;
			this.wx= snapshot.wx;
			this.total = this.cash + this.zfb + this.wx;
			this.date = snapshot.date;
		}
		/**
		 * income adds and expend subtracts each channel; both recompute total and take the
		 * source's date.
		 */
		public void income(IECapital src)
		{
			this.cash += src.cash;
			this.zfb += src.zfb;
			this.wx += src.wx;
			this.total = this.cash + this.zfb + this.wx;
			this.date = src.date;
		}
		public void expend(IECapital src)
		{
			this.cash -= src.cash;
			this.zfb -= src.zfb;
			this.wx -= src.wx;
			this.total = this.cash + this.zfb + this.wx;
			this.date = src.date;
		}
	};
	public static class IEReport
	{
		public IECapital income = new IECapital();
		public IECapital expend = new IECapital();
		public IEReport()
		{
		}
	};
	
	public static void setCapital(double cash,double zfb,double wx,String date)
	{
		getBranchCapital().cash = cash;
		getBranchCapital().zfb = zfb;
		getBranchCapital().wx = wx;
		getBranchCapital().total = cash + zfb + wx;
		getBranchCapital().date = date;
	}
	
	/**
	 * 按支付方式汇总指定时间段内的收入和支出
	 */
	public static IEReport calcIncome(String fromDate,String todate)
	{
		JSONArray array = LocalCacher.expenditure_getIes(-1, null, fromDate, todate,null,false);
		if(array == null)
			return null;
		IEReport report = new IEReport();
		// Both halves are stamped with the current date-time, not the queried range.
		report.expend.date = report.income.date = CheckSumFactory.getDateTime();
		if(array != null)
		{
			for(int i=0;i<array.length();i++)
			{
				JSONObject item = array.optJSONObject(i);
				if(item == null)
					continue;
				IECapital capital;
				// ietype 0 counts as expenditure; any other value counts as income.
				if(item.optInt("ietype") == 0)
					capital = report.expend;
				else
					capital = report.income;

				double amount = Utils.getDoubleValue(item.optString("amount"));
				
				// total takes every amount, but only methods 0 to 3 feed a channel: an amount of
				// 10 with method 4 raises total by 10 and no channel.
				capital.total += amount;
				switch (item.optInt("method")) {
				// Methods 0 and 1 both count as cash.
				case 0:
				case 1:
					capital.cash += amount;
					break;
				case 2:
					capital.zfb += amount;
					break;
				case 3:
					capital.wx += amount;
					break;
				}
			}
		}
		return report;
	}
	
	public static double getcash()
	{
		return getBranchCapital().cash;
	}
	public static double getzfb()
	{
		return getBranchCapital().zfb;
	}
	public static double getwx()
	{
		return getBranchCapital().wx;
	}
	public static String getAuditDate()
	{
		return getBranchCapital().date;
	}
	public static double getTotal()
	{
		return getBranchCapital().total;
	}
	
}
