package com.belriria.huishenghuo.utils;

import android.annotation.SuppressLint;

import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	private static SimpleDateFormat sf = new SimpleDateFormat("MM/dd HH:mm");
	private static SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
     * 获取当前日期
     * @return 只用于展示日期,因为有跨年的情况
     */
    public static String getCurrentDate(){
        Date d = new Date();
        return sf.format(d);
    }
    
    /**
     * 时间戳转日期
     * @param time
     * @return
     */
    public static String getDateToString(long time) {  
    	String s = "";
    	try{
    		Date d = new Date(time);
    		s = sf.format(d); 
    	}catch(Exception e){
    		
    	}  
        return s;
    }
    
    /**
     * 时间戳转日期
     * @param time
     * @return
     */
    public static String getDateToString(String time) {  
    	String s = "";
    	try{
    		s = getDateToString(Long.valueOf(time));
    	}catch(Exception e){
        }  
        return s;
    }
    
    /**
     * 时间戳转日期2
     * @param time
     * @return
     */
    public static String getDateToString2(long time) {  
    	String s = "";
    	try{
    		Date d = new Date(time);
    		s = sf2.format(d); 
    	}catch(Exception e){
        }  
        return s;
    }
    
    /**
     * 时间戳转日期2
     * @param time
     * @return
     */
    public static String getDateToString2(String time) {  
    	String s = "";
    	try{
    		s = getDateToString2(Long.valueOf(time));
    	}catch(Exception e){
        }  
        return s;
    }
    

    /** 
     * 日期转时间戳,如果异常返回当前日期
     * @param time 当前日期(格式：MM/dd HH:mm)
     * @return time 日期转换的时间戳 
     */    
    public static long getStringToDate(String time) {
        Date date = new Date();  
        try {  
        	// the text has no year: it is taken as this year's, as getCurrentDate shows it
        	date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(Calendar.getInstance().get(Calendar.YEAR) + "/" + time);
        } catch (ParseException e) {  
        	e.printStackTrace();
        	LogUtils.e(e.getMessage()+"");
        }  
        return date.getTime();  
    }
    
    
}
