/*
 * File helpers for the app. They check that a path exists, create files, delete recursively, read
 * text as UTF-8, and replace whole files by writing a sibling ".hdd" temp file and renaming it
 * over the target. Other helpers append lines, write byte chunks across several calls, and copy a
 * stream to disk while sending progress broadcasts. The dot-prefixed string constants are bare
 * file names for stored settings and battery statistics, so callers must prefix a directory before
 * passing them in. Instance state (ctx, isContinue, size, complete) is used only by the stream
 * copy and the chunked write, and the chunked write depends on the order of its calls.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The static helpers keep no state between calls. The stream copy reads the instance fields size,
 * complete and isContinue, and uses the static ctx.
 */
public class FileUtil{
	/**
	 * Result codes returned by the write methods; rst_user_cancel comes only from the stream copy
	 * when isContinue is cleared.
	 */
	public static final int rst_success = 0;        /* 成功 */
    public static final int rst_failed = 1;          /* 失败 */
    public static final int rst_user_cancel = 2;     /* 取消 */
    
    /**
     * Chunk positions for the chunked write: start or all clears and creates the temp file, and
     * end or all renames it into place, so all does both in one call.
     */
    public static final int write_part_all = 0;      /* 全部内容 */
    public static final int write_part_start = 1;    /* 开始内容 */
    public static final int write_part_middle = 2;   /* 中间内容 */
    public static final int write_part_end = 3;      /* 结尾内容 */
	
	
	/**
	 * These are doubles, so dividing a long byte count by them gives a fraction, for example 1536
	 * / KB = 1.5.
	 */
	public static final double  KB  =   1024.0;  
    public static final double  MB  =   1024   *   1024.0;  
    public static final double  GB  =   1024   *   1024   *   1024.0;

	
	/**
	 * Each name has no directory part; the write methods split the path at the last '/', so a bare
	 * name would make them fail.
	 */
	public static final String dayPath = ".day";  //日模式
	
	public static final String last_day_path = ".lastday";  //上次切换到有用数据的日模式
	
	public static final String last_sel_path = ".lastsel";  //上次切换到有用数据的模式
	
	public static final String selPath = ".sel";   //默认模式(0 日模式  1 选择模式  2 极限模式 3 缺省模式)
	
	public static final String sel_mode_select_path = ".sel_mode_select";  //选择模式所选的功能
	
	public static final String ult_mode_select_path = ".ult_mode_select";  //极限模式所选的功能
	
	public static final String mode_select_path = ".mode_select";  //极限和选择模式所选的功能 包含背光频率 分辨率
	
	public static final String prompt_switch_path = ".prompt_switch"; //省电提示开关
	
	public static final String day_mode_select_path = ".day_mode_select";  //日模式所选的功能
	
	public static final String Ultralong_switch_path = ".Ultralong_switch"; //省电超长待机开关
	
	public static final String voice_switch_path = ".voice_switch"; //语音助手开关
	
	public static final String system_set_path = ".systemset"; //系统设置开关
	
	public static final String low_auto_ult_path = ".low_auto_ult";  //低电自动切换省电超长待机
	
	public static final String remain_time_info_min = ".remain_time_info_min";   //不同低电值电池待机记录当前电量各个档位的时间  最低档电量记录
	
	public static final String remain_time_info_max = ".remain_time_info_max";   //不同低电值电池待机记录当前电量各个档位的时间  最高档电量记录
	
	public static final String remain_time_info_30 = ".remain_time_info_30";    //不同低电值电池待机记录当前电量各个档位的时间  档位为20%时电量记录
	
	public static final String start_charge_level = ".start_charge_level";   //每次开始充电的电量
	
	public static final String temp_charge_count = ".temp_charge_count";    //电池充电次数
	
	public static final String charge_count = ".charge_count";          // 累计充满电次数
	
	public static final String full_charge_count = ".full_charge_count";    //充满电次数
	
	public static final String not_full_charge_count = ".not_full_charge_count";      //未充满电次数
	
	public static final String ac_start_charge = ".ac_start_charge";       //交流电开始充电的电量
	
	public static final String ac_end_charge = ".ac_end_charge";           //交流电充电停止时的电量
	
	public static final String usb_start_charge = ".usb_start_charge";     //usb开始充电的电量
	
	public static final String usb_end_charge = ".usb_end_charge";         //usb充电停止时的电量
	
	public static final String pull_level_path = ".pull_level";
	
	public static final String low_prompt_value = ".low_prompt_value";
	
	public static final String lowPromptCount10_count = ".lowPromptCount10_count";     //提示10次后将counter清0，总的成功率不用改变
	
	public static final String lowPromptCount20_count = ".lowPromptCount20_count";     //提示20次后将counter清0，总的成功率不用改变
	
	public static final String remind_charg_count = ".remind_charg_count";         //从开始计数到充电，每次减1
	
	public static final String process_start_path = ".process_start";
	
	public static final String last_state = ".last_state";
	
	public static final String cur_level = ".cur_level";
	
	public static final String cur_level_time = ".cur_level_time";
	
	public static final String last_one_level_info = ".last_one_level_info";
	
	public static final String min_remain_time_info = ".min_remain_time_info";
	
	public static final String max_remain_time_info = ".max_remain_time_info";
	
	public static final String every_remain_time_info = ".every_remain_time_info";
	
	public static final String back_color = ".color";
	
	public static final String media_cons_in_time_path= ".media_cons";  //多媒体的耗电路径
	public static final String phone_cons_in_time_path= ".phone_cons";       //当phone耗电大于1%，就把时分存下来
	public static final String sys_cons_in_time_path= ".sys_cons";
	
	/**
     * 文件是否存在和可读
     * @param abspath  绝对路径
     * @return        文件
     */
    public static File isExists(String abspath){
    	// The result is either an existing readable File or null, including when the path is null
    	// or empty, because file stays null and is returned at the end.
    	File file = null;
    	try{
        	if(abspath != null && abspath.length()>0){
        		file =  new File(abspath);
        		if(file.exists() && file.canRead()){  //判读文件是否存在并可读
        			return file;
        		}else{  
        			return null;
        		}
        	}
    	}catch(Exception e){
    		System.out.println("FileUtil fileExists error: " + e.toString());
    		return null;
    	}
    	return file;
    }
    
    /**
	 * 文件是否创建成功
	 * @param abspath  绝对路径
	 * @return true 创建成功   false 失败
	 */
	public static boolean createFile(String abspath){
		boolean isSuccess = false;
		File file =null;
		try{
        	if(abspath != null && abspath.length()>0){
        		file =  new File(abspath);
        		// The boolean from createNewFile is ignored, so an already existing file also
        		// counts as success. A missing parent directory throws IOException, which leaves
        		// the result false.
        		file.createNewFile();
        		isSuccess = true;
        	}else{
        		isSuccess = false;
        	}
    	}catch(Exception e){
    		System.out.println("FileUtil fileExists error: " + e.toString());
    	}
		return isSuccess;
	}
    
    /**
     * 删除文件或目录（递归删除目录内容）
     * @param dirorfile    文件或目录
     * @return true 删除成功   false 失败
     */
    public static boolean delete(File dirorfile){
        boolean isSuccess = false;
        if(dirorfile != null){
            try{
                if(dirorfile.isDirectory()){   // 遍历删除文件夹
                    String[] childrens = dirorfile.list();              // 获取该目录下面的子文件
                    // Children are removed first because File.delete removes a directory only when
                    // it is empty.
                    for(int idx = 0; idx < childrens.length; idx++){    // 遍历children数组
                        File file = new File(dirorfile, childrens[idx]);
                        if(file.isDirectory()){                            // 是子目录就递归删除
                        	delete(file);
                        }else if(file.isFile()){
                        	// The results of the child deletes are ignored; a child that survives
                        	// makes the final delete of the parent return false.
                        	file.delete();
                        }
                    }
                }
                // For a plain file this is the only delete performed, and the method's result is
                // just this call's result.
                isSuccess = dirorfile.delete();                         // 删除文件夹下面的所有文件和目录后删除该目录
            }catch(Exception e){
                System.out.println("FileUtil delete error: " + e.toString());
            }
        }
        return isSuccess;
    }
    
    /**
     * 读取文件内容，文件路径为绝对路径
     * @param abspath  绝对路径
     * @return        读取的内容
     */
    public static String read(String abspath){
        // Returns null for a missing or unreadable file or on an error, but "" for an empty file.
        String datas = null;
        try{
            File file = isExists(abspath);
            if(file != null){
	            FileInputStream fis = new FileInputStream(file);
	            InputStreamReader isr = new InputStreamReader(fis, "utf-8");
	            BufferedReader br = new BufferedReader(isr);
	            StringBuilder sb = new StringBuilder();
	            String line;
	            while ( (line = br.readLine()) != null){
	            	// readLine strips \n, \r\n or \r, and a \n is added back after every line. So
	            	// "a\r\nb" comes back as "a\nb\n", and any non-empty result ends with a
	            	// newline.
	            	sb.append(line).append("\n");
	            }
	            br.close();
	            isr.close();
	            fis.close();
	            datas = sb.toString();
            }
        }catch(Exception e){
            System.out.println("FileUtil read error: " + e.toString());
        }
        return datas;
    }
    
    /**
     * 写入字符内容到文件，文件路径为绝对路径
     * @param src     内容
     * @param abspath   绝对路径
     * @return         状态
     */
    public static int write(String src, String abspath){
        // Returns rst_failed for null content; a null path throws a NullPointerException here,
        // which is also caught as failure.
        int rst = rst_failed;
        if(src != null){
            try{
                // A path with no '/' makes lastIndexOf return -1, so substring throws; the
                // exception is caught and the method returns rst_failed.
                File dirfile = new File(abspath.substring(0, abspath.lastIndexOf("/")));   //建立文件所在目录
                if(!dirfile.exists()){
                    dirfile.mkdirs();
                }
                // The content goes to the temp file first, so the old target is deleted only after
                // the new bytes are fully written.
                File filetmp = new File(abspath + ".hdd");                   // 先建立临时文件来写，然后改名
                if(filetmp.exists()){                                        // 如果存在
                    filetmp.delete();
                }
                if(filetmp.createNewFile()){
                    try (FileOutputStream filefos = new FileOutputStream(filetmp, false)) {
                        filefos.write(src.getBytes());
                    }
                    File file = new File(abspath);
                    if(file.exists()){
                        file.delete();
                    }
                    // rst_success is set without checking the boolean returned by renameTo.
                    filetmp.renameTo(file);
                    rst = rst_success;
                }
            }catch(Exception e){
                System.out.println("FileUtil write(bytes[]...) error: " + e.toString());
            }
        }
        return rst;
    }
    
    /**
     * 追加一行内容到文件末尾
     * @param src     内容
     * @param path   绝对路径
     * @return         状态
     */
    public static int writeAppend(String src, String path){
        int rst = rst_failed;
        if(src != null){
        	String abspath = path;
            try{
                File dirfile = new File(abspath.substring(0, abspath.lastIndexOf("/")));   //建立文件所在目录
                if(!dirfile.exists()){
                    dirfile.mkdirs();
                }
                File filetmp = new File(abspath); 
                if(!filetmp.exists()){                                        // 如果不存在
                	filetmp.createNewFile();
                }
                // Each call adds exactly one line, because the newline is appended to the content
                // and the stream opens in append mode.
                src = src + "\n";
                try (FileOutputStream filefos = new FileOutputStream(filetmp, true)) {
                    filefos.write(src.getBytes());
                }
                rst = rst_success;
            }catch(Exception e){
                System.out.println("FileUtil write(bytes[]...) error: " + e.toString());
            }
        }
        return rst;
    }

    /**
     * 获取sdcard路径
     * @param context   上下文信息
     * @return         路径
     */
    public static String getSDPath(Context context){
        // Returns "" when the SDCard lookup throws, so callers get an empty prefix rather than an
        // exception.
        String sdpath = "";
        try{
            sdpath = SDCard.getSDCardRootPath(context);
        }catch(Exception e){}
        return sdpath;
    }

    /**
     * Static, so every constructor call replaces it for all instances; the stream copy uses
     * whichever context was stored last to send its broadcasts.
     */
    static Context ctx;
    public String id;
    /**
     * Volatile so another thread can clear it to cancel a running stream copy; the flag is checked
     * once per read.
     */
    public volatile boolean isContinue;

    /**
     * Resets the progress counters so a new instance starts at zero progress and not cancelled.
     */
    public FileUtil(Context context){
        ctx = context;
        isContinue = true;
        size = 0;
        complete = 0;
    }
    
    /**
     * Returns 0 for a missing or unreadable file as well as for an empty one, so callers cannot
     * tell these cases apart.
     */
    public static long size(String abspath){
        long datas = 0;
        try{
            File file = isExists(abspath);
            if(file != null){
            	datas = file.length();
            }
        }catch(Exception e){
            System.out.println("FileUtil size error: " + e.toString());
        }
        return datas;
    }
    
    /**
     * Returns milliseconds since the epoch, or 0 when the file is missing or unreadable.
     */
    public static long fileLastModify(String abspath){
    	File file = isExists(abspath);
    	long datas = 0;
    	if(file == null)
    		return datas;
    	else{
    		datas = file.lastModified();
    	}
    	return datas;
    }
    
	/**
	 * Closes the caller's stream on success. Line endings are normalised to \n as in the
	 * path-based read, and null is returned on any error.
	 */
	public static String read(InputStream is){
        try{
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ( (line = br.readLine()) != null){
            	sb.append(line).append("\n");
            }
            br.close();
            isr.close();
            is.close();
            return sb.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
	
	/**
     * 分段写入字节内容到文件，文件路径为绝对路径
     * @param abspath 绝对路径
     * @param part    写入的分段
     * @param bytes     内容
     * @param size  大小
     * @return         状态
     */
    public int write(String abspath, int part, byte[] bytes, int size){
        // Call order: one start call, then any number of middle calls, then one end call; or a
        // single all call. For example, start with 100 bytes, middle with 100 and end with 50
        // builds a 250-byte temp file that is renamed to the target. The size argument shadows the
        // field and must not exceed bytes.length, or the write throws and the method returns
        // rst_failed.
        int rst = rst_failed;
        if(bytes != null && size > 0 && (part == write_part_start || part == write_part_middle || part == write_part_end || part== write_part_all)){
            try{
            	File file = null;
            	// The target is deleted at the start, so it is absent until the end call renames
            	// the temp file.
            	if(part == write_part_start || part== write_part_all){
                    File tmp = new File(abspath.substring(0, abspath.lastIndexOf("/")));   //建立文件所在目录
                    if(tmp != null){
                        if(!tmp.exists()){                                        // 不存在
                        	tmp.mkdirs();
                        }
                    }
                    tmp = new File(abspath);                   // 目标文件
                    if(tmp != null){
                        if(tmp.exists()){                                        // 如果存在
                        	tmp.delete();
                        }
                    }
                    file = new File(abspath + ".hdd");                             // 先建立临时文件来写，然后改名
                    if(file != null){
                        if(file.exists()){                                        // 如果存在
                        	file.delete();
                        }
                    }
                    file.createNewFile();
                }else if(part == write_part_middle || part == write_part_end){
                	// Middle and end only append to the temp file, so they depend on the earlier
                	// start call having cleared it.
                	file = new File(abspath + ".hdd");                             // 先建立临时文件来写，然后改名
                }
            	if(file != null){
            		try (FileOutputStream filefos = new FileOutputStream(file, true)) {      // 续写，追加
                        filefos.write(bytes, 0, size);
                    }
                    if(part == write_part_end || part== write_part_all){
                    	// Only the end or all part makes the data visible under the final name.
                    	file.renameTo(new File(abspath));
                    }
            	}
                rst = rst_success;
            }catch(Exception e){
                System.out.println("FileUtil write(bytes[]...) error: " + e.toString());
            }
        }
        return rst;
    }
    
    /**
     * Progress counters for the stream copy: size is the expected total and complete is the number
     * of bytes read so far.
     */
    public int size;
    public int complete;

    
    public int write(InputStream filefis, int size, String abspath){
        int rst = rst_failed;
        try{
        	// A negative size turns off the final length check below; a size of 0 also turns off
        	// progress broadcasts.
        	this.size = size;
            complete = 0;
            // 下载到文件
            File tmp = new File(abspath.substring(0, abspath.lastIndexOf("/")));   //建立文件所在目录
            if(tmp != null){
                if(!tmp.exists()){                                        // 不存在
                	tmp.mkdirs();
                }
            }
            tmp = new File(abspath);                   // 目标文件
            if(tmp != null){
                if(tmp.exists()){                                        // 如果存在
                	tmp.delete();
                }
            }
            File file = new File(abspath + ".hdd");                             // 先建立临时文件来写，然后改名
            if(file != null){
                if(file.exists()){                                        // 如果存在
                	file.delete();
                }
            }
            file.createNewFile();
            FileOutputStream filefos = new FileOutputStream(file, true);
            int writed = 0;
            ByteArrayOutputStream babuf = new ByteArrayOutputStream();
            // Reads go into a 5120-byte buffer (40960/8) and collect in babuf until at least 64
            // KiB are pending.
            byte[] buf = new byte[40960/8];
            int reading;
            while ((reading = filefis.read(buf)) != -1){
                // Cancelling closes the output and returns before the rename, so the target stays
                // absent.
                if(!isContinue){
                    filefos.close();
                    return rst_user_cancel;
                }
                babuf.write(buf, 0, reading);
                writed += reading;
                complete += reading;
                // Disk writes and broadcasts happen only on these flushes. With 5120-byte reads
                // the first flush comes after 13 reads (66560 bytes); for size 200000 the progress
                // extra is then 66560 / 200000 ≈ 0.333.
                if(writed >= 65536){
                    filefos.write(babuf.toByteArray());
                    babuf.reset();
                    writed = 0;
                    if(size > 0 && isContinue){
                    	// Progress is broadcast only for paths matching these patterns; other
                    	// downloads are written silently.
                    	if((abspath.contains("/livebattery/") && abspath.endsWith(".apk")) 
                    			|| (abspath.contains("/battery/") && !abspath.contains("_s.jpg")) || abspath.endsWith(".mp3")){
                    		Intent intent = new Intent("download_file");
                            intent.putExtra("progress", complete / (float)size);
                            ctx.sendBroadcast(intent);
                    	}
                    }
                }
            }
            // Writes the remaining bytes that never reached the 64 KiB threshold.
            filefos.write(babuf.toByteArray());
            filefos.close();
            // When the expected length differs from the bytes on disk, the temp file is not
            // renamed and the method returns rst_failed.
            if(size >= 0 && size != file.length()){
                rst = rst_failed;
            }else{
                file.renameTo(new File(abspath));
                if((abspath.contains("/livebattery/") && abspath.endsWith(".apk")) 
                			|| (abspath.contains("/battery/") && !abspath.contains("_s.jpg")) || abspath.endsWith(".mp3")){
                	// The success broadcast carries the final path and uses the same path filter
                	// as the progress broadcasts.
                	Intent intent = new Intent("download_file_success");
                	intent.putExtra("filepath", abspath);
                	ctx.sendBroadcast(intent);
                }
                rst = rst_success;
            }
        }catch(Exception e){
            System.out.println("FileUtil write(filefis...) error: " + e.toString());
        }
        return rst;
    }
    
    /**
     * 写入日志内容到文件
     * @param ctx     上下文信息
     * @param src     日志内容
     * @param isDebug 未使用
     */
    public static void writeLog(Context ctx, String src,boolean isDebug){
        // The ctx parameter shadows the static field. Each entry is a timestamp line followed by
        // the text and a newline, appended to one log file under the SD card root.
        if(src != null){
            try{
                String temp ="";
            	temp += formatTimer3(System.currentTimeMillis());
            	temp += "\n";
                // This uses getSDCardRootPath1, not the lookup used by getSDPath.
                String abspath = SDCard.getSDCardRootPath1(ctx) + "/dodo/battery/battery_logs.txt";
                File dirfile = new File(abspath.substring(0, abspath.lastIndexOf("/")));   //建立文件所在目录
                if(!dirfile.exists()){
                    dirfile.mkdirs();
                }
                File filetmp = new File(abspath); 
                if(!filetmp.exists()){                                        // 如果不存在
                	filetmp.createNewFile();
                }
                temp += src;
                temp += "\n";
                try (FileOutputStream filefos = new FileOutputStream(filetmp, true)) {
                    filefos.write(temp.getBytes());
                }
            }catch(Exception e){
                System.out.println("FileUtil write(bytes[]...) error: " + e.toString());
            }
        }    
    }
    
    /**
	 * 格式化时间
	 * @param time 毫秒
	 * @return 格式化后的时间
	 */
	public static String formatTimer3(long time){
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// output has two-digit month, day, 24-hour hour and minute with Chinese unit characters,
		// uses the default time zone, and has no year or seconds.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH时mm分",Locale.CHINESE);
		return format.format(new Date(time));
	}
	
}
