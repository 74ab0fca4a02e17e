/*
 * Static helpers for reading text files into a string, a list or a reader, for writing strings or
 * bytes to files, and for turning underscore names into class-style names. Every method catches
 * its own exceptions and logs or prints them. The readers then hand back whatever was read, null,
 * or an empty result instead of throwing. Each reader takes an explicit encoding except
 * loadTextList, which asks the shared detector for one.
 */
package com.xy.util;

import com.xy.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class FileUtils {
	public final static Logger log = Logger.getLogger(FileUtils.class);
	/**
	 * Shared by all callers; loadTextList passes it each file to get the encoding name.
	 */
	public static CodepageDetector detector = new CodepageDetector();
	/**
	 * 装载文件
	 * 
	 * @param file
	 */
	public static String loadText(File file, String encoding) {

		// Lines are trimmed and joined with no separator, so lines "a " and " b" yield "ab". After
		// a read error the text gathered so far is returned, and the whole result is logged at
		// info level.
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		InputStreamReader inputStreamReader = null;
		FileInputStream fis = null;
		String str = "";
		try {
			fis = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(fis, encoding);
			br = new BufferedReader(inputStreamReader);
			while ((str = br.readLine()) != null) {
				str = str.trim();
				sb.append(str);
			}

		} catch (FileNotFoundException e) {
			log.error("[FileNotFoundException]" + e);
		} catch (UnsupportedEncodingException e) {
			log.error("[UnsupportedEncodingException]" + e);
		} catch (IOException e) {
			log.error("[IOException]" + e);
		} finally {
			try {
				if (br != null) {
					br.close();
				} else if (fis != null) {
					// 编码不支持时没有 reader, 直接关闭文件
					fis.close();
				}
			} catch (IOException e) {
				log.error("[IOException]" + e);
			}

		}
		log.info("[willLoadFileName]" + sb.toString());
		return sb.toString();
	}

	public static List<String> loadTextList(File file) {
		BufferedReader br = null;
		InputStreamReader inputStreamReader = null;
		String str = "";
		List<String> list = new ArrayList<>();
		// Maps each lowercased line to its first instance, so repeated lines share one String
		// object in the list.
		HashMap<String, String> cacheStr = new HashMap<>();
		try {
			String encoding = detector.detector(file);
			inputStreamReader = new InputStreamReader(new FileInputStream(file), encoding);
			br = new BufferedReader(inputStreamReader);
			int lineNo = 0;
			while ((str = br.readLine()) != null) {
				lineNo++;
				if (lineNo == 1) {
					// Removes a UTF-8 byte order mark from the first line. The line is encoded
					// and the remaining bytes decoded again with the detected encoding.
					byte[] buf = str.getBytes(encoding);
					if (buf.length >= 3) {
						if (buf[0] == (byte) 0xEF && buf[1] == (byte) 0xBB && buf[2] == (byte) 0xBF) {
							str = new String(buf, 3, buf.length - 3, encoding);
						}
					}
				}
				// Lines are lowercased with the default locale but not trimmed, unlike loadText.
				String s = str.toLowerCase();
				String val = cacheStr.get(s);
				if (val != null) {
					list.add(val);
				} else {
					cacheStr.put(s, s);
					list.add(s);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error("[FileNotFoundException]" + e);
			// Any failure returns null rather than a partial list, so callers must check for null.
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("[UnsupportedEncodingException]" + e);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("[Exception]" + e);
			return null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				log.error("[IOException]" + e);
			}
		}
		return list;
	}

	public static String[] loadTextWithoutLog(File file, String encoding) {

		// Keeps each trimmed line as its own element; on error the lines read so far are returned,
		// and the array is never null.
		BufferedReader br = null;
		InputStreamReader inputStreamReader = null;
		FileInputStream fis = null;
		String str = "";
		List<String> list = new ArrayList<String>();
		try {
			fis = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(fis, encoding);
			br = new BufferedReader(inputStreamReader);
			while ((str = br.readLine()) != null) {
				str = str.trim();
				list.add(str);
			}
		} catch (FileNotFoundException e) {
			log.error("[FileNotFoundException]" + e);
		} catch (UnsupportedEncodingException e) {
			log.error("[UnsupportedEncodingException]" + e);
		} catch (IOException e) {
			log.error("[IOException]" + e);
		} finally {
			try {
				if (br != null) {
					br.close();
				} else if (fis != null) {
					// 编码不支持时没有 reader, 直接关闭文件
					fis.close();
				}
			} catch (IOException e) {
				log.error("[IOException]" + e);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public static BufferedReader fileToBuffReader(File file, String encoding) {
		// Returns an open reader the caller must close, or null when the file is missing or the
		// encoding is unsupported.
		BufferedReader br = null;
		InputStreamReader inputStreamReader = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(fis, encoding);
			br = new BufferedReader(inputStreamReader);
		} catch (FileNotFoundException e) {
			log.error("[FileNotFoundException]" + e);
		} catch (UnsupportedEncodingException e) {
			log.error("[UnsupportedEncodingException]" + e);
			try {
				// fis is set here because only the reader constructor throws this exception, so
				// the opened file is closed before null is returned.
				fis.close();
			} catch (IOException e1) {
				log.error("[IOException]" + e1);
			}
		}
		return br;

	}

	public static String stringToTemplateName(String str) {
		str = str.trim();
		if (str == null || str.length() == 0) {
			log.error("[NullExcelNameString]str=" + str);
			return null;
		}
		// Subtracting 32 turns an ASCII lowercase letter into its capital; this is applied to the
		// first char and to each char after an underscore. Then the underscores and a leading
		// "CqInfo" are dropped: "cq_info_activity_word" becomes "Cq_Info_Activity_Word", then
		// "CqInfoActivityWord", then "ActivityWord".
		char ch[] = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			if (i == 0) {
				ch[i] = (char) (ch[i] - 32);
			} else if (ch[i - 1] == '_') {
				ch[i] = (char) (ch[i] - 32);
			}
		}

		str = String.valueOf(ch).replaceAll("_", "");
		if(str.startsWith("CqInfo")){
			str = str.substring(6);
		}
		
		return str;
	}

	/**
	 * 保存字符串到txt文件
	 *@Package com.xy.util
	 *@Methods saveFile
	 *@param file
	 *@param content
	 */
	public static void saveFile(File file,String content){
		// Overwrites the file with the content encoded as UTF-8; failures are printed, not thrown,
		// so the caller cannot tell whether the write happened.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(content.getBytes("UTF-8"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}			
		}	
		
	}
	/**
	 * 保存字符串到txt文件
	 *@Package com.xy.util
	 *@Methods saveFileWithGbk
	 *@param file
	 *@param content
	 */
	public static void saveFileWithGbk(File file,String content){
		// Same as saveFile but encodes the content as GBK.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(content.getBytes("gbk"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}			
		}	
		
	}
	/**
	 * 保存字节数组到文件
	 *@Package com.xy.util
	 *@Methods saveFileWithStream
	 *@param file
	 *@param streams
	 */
	public static void saveFileWithStream(File file,byte[] streams){
		// Writes the bytes unchanged, replacing any earlier content.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(streams);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}			
		}	
		
	}
	/**
	 * 追加字符串到txt文件
	 *@Package com.xy.util
	 *@Methods saveFileWithGbk2
	 *@param file
	 *@param content
	 */
	public static void saveFileWithGbk2(File file,String content){
		FileOutputStream fos = null;
		try {
			// The true flag opens the file for appending, so content is added after the existing
			// bytes instead of replacing them.
			fos = new FileOutputStream(file,true);
			fos.write(content.getBytes("gbk"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}			
		}	
		
	}
	
	public static void main(String[] args) {
		// Logs the converted name, ActivityWord, as a quick check.
		SLog.info(stringToTemplateName("cq_info_activity_word"));
	}

}
