/*
 * Decodes device messages by their type byte, builds the time-sync packet, and collects and
 * uploads history readings. Two static fields link the calls. A 0x93 message stores the expected
 * count in counts, and each 0x94 record is added to listdate as "temperature-seconds". When a
 * record's index equals counts, uploadDate sends the batch and counts resets to 0. Records decoded
 * before the count arrives cannot trigger the upload.
 */
package com.calladex.meta.background.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.calladex.meta.baseclass.MetaComperApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Informationcheck
{
	private static final String TAG = "SentMes";
	private static Context context;

	@SuppressLint("SimpleDateFormat")
	public static byte[] updateTime()
	{
		// Three fixed header bytes, followed by the payload from Utils.hex2Byte.
		byte[] data = { (byte) 0xaa, (byte) 0x0d, (byte) 0x80 };
		SimpleDateFormat si = new SimpleDateFormat("yy-MM-dd-HH-mm");
		String[] dates = si.format(new Date()).split("-");
		String[] d2ates = new String[dates.length * 2];
		int i = 0;
		// Splits each two-digit field of "yy-MM-dd-HH-mm" into its tens and units digit, so 7
		// becomes "0","7" and 23 becomes "2","3", giving ten digit strings.
		for (String date : dates)
		{
			int dd = Integer.parseInt(date);
			if (dd >= 10)
			{
				d2ates[i++] = dd / 10 + "";
				d2ates[i++] = dd % 10 + "";
			}
			else
			{
				d2ates[i++] = "0";
				d2ates[i++] = dd + "";
			}
		}
		byte[] ss = Utils.hex2Byte(d2ates);
		byte[] datetime = new byte[ss.length + 3];
		System.arraycopy(data, 0, datetime, 0, 3);
		System.arraycopy(ss, 0, datetime, 3, datetime.length - 3);
		return datetime;
	}

	public static String handlerMes(byte[] mes, byte type)
	{
		// Unknown type bytes return null.
		String result = null;
		switch (type)
		{
		case (byte) 0x90:
			result = new String(mes);
			break;
		case (byte) 0x91: // 剩余电量
			result = encodePower(mes);
			break;
		case (byte) 0x93:// 读取历史数据量
			// An empty count message returns null and leaves counts unchanged.
			if (mes != null && mes.length > 0)
			{
				result = encodeCountsHistory(mes);
				counts = Integer.parseInt(result);
			}
			break;
		case (byte) 0x94:// 某条历史数据
			result = timeBy(mes);
			break;
		case (byte) 0x95:
			result = "接受指令错误";
			break;
		case (byte) 0x96:
			result = "硬件错误";
			break;
		case (byte) 0x97:
			result = "时间更新成功";
			break;
		case (byte) 0x98:
			result = "时间更新失败";
			break;
		case (byte) 0x99:
			result = "LED闪烁成功";
			break;
		case (byte) 0x9a:
			result = "LED闪烁失败";
			break;

		default:
			break;
		}
		return result;
	}

	public static String handlerMesFetalheart(byte[] mes, byte type)
	{
		String result = null;
		switch (type)
		{
		case 0x02://胎心率
			result = getFetalheartrate(mes)+"";
			break;

		default:
			break;
		}
		return result;
	}
	
	public static int getFetalheartrate(byte[] mes)
	{
		String strdata =  Utils.bytesToHexString(mes);
		// Reads the hex text with radix 16, so "8c" gives 140. A value above 7fffffff throws
		// NumberFormatException.
		return Integer.parseInt(strdata, 16);
	}

	private static DecimalFormat decimalFormat = new DecimalFormat("##.00"); // 温度数据点格式
	private static int counts = 0;
	/**
	 * Vector methods are synchronized, so the upload thread can put failed readings back while
	 * decoding adds new ones.
	 */
	private static Vector<String> listdate = new Vector<String>();

	public static void initContext(Context context)
	{
		Informationcheck.context = context;
	}

	/**
	 * Saves the synced readings ("36.50-<seconds>") on the server as measured ones and clears them.
	 */
	public static void uploadDate()
	{
		// Takes a copy and clears the list, so readings decoded while the thread runs start a new
		// batch. A failed reading is put back and retried only on the next uploadDate call.
		final String[] bbts = listdate.toArray(new String[0]);
		listdate.clear();
		new Thread(new Runnable()
		{
			public void run()
			{
				for (String bbt : bbts)
				{
					try
					{
						MetaComperApplication.getApiTemperature().addDates("0", "", bbt, "0", "0");
					}
					catch (Exception e)
					{
						e.printStackTrace();
						listdate.add(bbt);
					}
				}
			}
		}).start();
	}

	public static String encodePower(byte[] mes)
	{
		String[] times = Utils.byteToStringArrays2(mes);
		return Integer.parseInt(times[0].trim().toString(), 16) + "";
	}

	public static String encodeCountsHistory(byte[] mes)
	{
		String[] times = Utils.byteToStringArrays2(mes);
		for (String time : times)
		{
			Log.d(TAG, "timessssss=" + time);
		}
		Log.d(TAG, "times=" + times[0] + ",times-" + times.length);
		Log.d(TAG, "dates=" + mes[0]);

		return Integer.parseInt(times[0].trim().toString(), 16) + "";
	}

	public static String timeBy(byte[] mes)
	{
		// Every field before the last two is a hex number: the index, then yy, MM, dd, HH and mm,
		// so at least eight fields are needed. The last two are joined as one hex value in
		// hundredths, so "0e" and "42" give 3650, which is 36.50.
		String[] times = Utils.byteToStringArrays2(mes);
		int len = times.length;
		String[] date = new String[len - 2];
		int[] daytimes = new int[len - 2];
		System.arraycopy(times, 0, date, 0, len - 2);
		int i = 0;
		for (String dt : date)
		{
			Log.d(TAG, "xxxx=" + dt + "xxxx" + Integer.parseInt(dt.trim().toString(), 16));
			daytimes[i++] = Integer.parseInt(dt.trim().toString(), 16);
		}
		Log.d(TAG, "\n" + "daytimes[1] " + daytimes[0]);
		float wd = Integer.parseInt(times[len - 2].trim() + times[len - 1].trim().toString(), 16) / (float) 100;
		String time = daytimes[1] + "-" + daytimes[2] + "-" + daytimes[3] + "  " + daytimes[4] + ":" + daytimes[5];
		String daytime = decimalFormat.format(wd) + "-" + changTime(time);
		listdate.add(daytime);
		// On the final record the batch is uploaded and "OK" replaces the reading in the return
		// value.
		if (counts != 0)
		{
			if (daytimes[0] == counts)
			{
				uploadDate();
				counts = 0;
				daytime = "OK";
			}
		}
		return daytime;
	}

	@SuppressLint("SimpleDateFormat")
	public static long changTime(String time) // 计算输入时间
	{
		Log.d(TAG, "c.getTimeInMillis()=" + time);
		Calendar c = Calendar.getInstance();
		try
		{
			// yy-MM-dd HH:mm代表时间的样式（注意字母大小写）
			c.setTime(new SimpleDateFormat("yy-MM-dd HH:mm").parse(time));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		Log.d(TAG, "c.getTimeInMillis()=" + c.getTimeInMillis() / 1000);
		System.out.println("时间转化后的毫秒数为：" + c.getTimeInMillis() / 1000);
		return c.getTimeInMillis() / 1000;
	}
}
