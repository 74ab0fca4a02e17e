/*
 * Splits a script file's lines into blocks and registers them as TTrigger objects in this script's
 * triggers map and with the engine. A block starts at a line beginning "[@", "[]" or "[goods]".
 * Along the way, "#include" and "#call" lines make the engine singleton load other files, and
 * "#define" lines fill a static map shared by all scripts. Names listed on "(@...)" lines also
 * keep their triggers in specialTrigger. load and loadString feed parse; the other methods read or
 * extend the raw lines kept by load, and execute runs a trigger by case-insensitive name.
 */
package com.privotec;

import com.xy.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TScript {
	private static final Logger log = LoggerFactory.getLogger(TScript.class);
	 TEngine tEngine;
	 public String fileName;//小写
	 private String oriFileName;
	 public HashMap<String,TTrigger> triggers = new HashMap<String,TTrigger>();
	 public HashMap<String,TTrigger> specialTrigger = new HashMap<String,TTrigger>();
	 String[] lines;
	 public boolean isNpc;
	 public boolean isRobot;
	 /**
	  * Shared by every TScript and created on the first "#define name value" seen in any file; a
	  * later define of the same name overwrites the earlier value.
	  */
	 static HashMap<String, String> defines;
	 public TScript(TEngine tEngine,String oriFileName) {
		 this.tEngine = tEngine;
		 this.oriFileName = oriFileName;
		 this.fileName = oriFileName.toLowerCase();
		 this.isNpc = this.fileName.contains("market_def");
		 this.isRobot = this.fileName.contains("robotmanage");
	 }
	 public void load() throws Exception {
		 // The path uses the original-case name under the engine's rootPath, while the error
		 // message reports the lower-cased name.
		 File file = new File(tEngine.rootPath,this.oriFileName);
		 if(!file.exists()) {
			 throw new Exception("File not exist name: " + fileName);
		 }
		 lines = TUtils.loadText(file);
		 parse(lines);
	 }
	 public TTrigger getTrigger(String name) {
		 // Only triggers stored under a lower-case name can be found, because the key is always
		 // lower-cased here.
		 name = name.toLowerCase();
		 return triggers.get(name);
	 }
	 /**
	  * Lower-cases the caller's array in place before parsing; unlike load, it does not assign the
	  * lines field that isExist, getline and getText read.
	  */
	 void loadString(String[] lines) throws Exception {
		 for (int i = 0; i < lines.length; i++) {
			 lines[i] = lines[i].toLowerCase();
		 }
		 parse(lines);
	 }
	 private void parse(String[] lines) throws Exception {
		 // Start of the block currently being collected; each new header line flushes the range
		 // from index up to the header.
		 int index = 0;
		List<String> spList = new ArrayList<>();
		for (int i = 0; i < lines.length; i++) {
			String lineTrim = lines[i].trim();
			boolean isInclude = lineTrim.startsWith("#include");
			boolean isCall = lineTrim.startsWith("#call");
			// The target file is the second token from StringUtil.splitString; a line with no
			// second token loads nothing.
			if(isInclude || isCall){
				 String[] ss = StringUtil.splitString(lines[i].trim());
				 if(ss.length>1){
					 String defineFile = TEngine.getInstance().rootPath + "Defines/" + ss[1];
					 if(isCall){
						 // A #call argument loses its first and last characters and is appended
						 // straight to "QuestDiary", e.g. "[\sub\a.txt]" gives rootPath +
						 // "QuestDiary/sub/a.txt" after the backslash replacement below.
						 String callFile = ss[1].substring(1,ss[1].length() - 1);
						 defineFile = TEngine.getInstance().rootPath + "QuestDiary" + callFile;
					 }
					 defineFile = defineFile.replace("\\","/");
					 // Files already held in the engine's scripts map, keyed by this
					 // slash-normalised path, are not loaded again.
					 TScript ts = TEngine.getInstance().scripts.get(defineFile);
					 if(ts == null) {	
						if(!new File(defineFile).exists()){
							// Falls back to a lower-case "defines/" folder; for a #call this also
							// swaps the QuestDiary path for the defines one.
							defineFile = TEngine.getInstance().rootPath + "defines/" + ss[1];
							if(!new File(defineFile).exists()){
								// A missing include is skipped silently, but a missing #call file
								// is still passed to loadFile.
								if(isInclude) {
									continue;
								}
							}
						}
						// A failed load is printed and parsing of this file carries on.
						try {
							ts = TEngine.getInstance().loadFile(defineFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
					 }					 	 
				 } 
				// Skipping the checks below only stops an #include from being taken as a header;
				// the line still sits inside the block range it falls in, because blocks are
				// copied by index. A #call line goes on through the tab replacement.
				if(isInclude) {
					continue;
				}
			 } else if(lines[i].trim().startsWith("#define")) {
				String[] ss = StringUtil.splitString(lines[i].trim());
				if(ss.length > 2) {
					if(defines == null) {
						defines = new HashMap<String, String>();
					}
					defines.put(ss[1], ss[2]);
				}
				// Defines with fewer than three tokens are ignored; like includes, the line stays
				// in the array.
				continue;
			}
			if(lines[i].trim().startsWith("(@")) {
				String line = lines[i].trim();
				// Drops the enclosing parentheses: "(@buy @sell)" gives "@buy @sell".
				line = line.substring(1, line.length()-1);
				// Names are split on single spaces and the leading '@' is removed, so "(@buy
				// @sell)" lists "buy" and "sell".
				String[] spTriggerNames = line.split(" ");
				for (int j = 0; j < spTriggerNames.length; j++) {
					String spTrName = spTriggerNames[j].trim();
					if(spTrName.startsWith("@")){
						spTrName = spTrName.substring(1);
					}
					spList.add(spTrName);
				}
			} else {
				// Tabs are replaced in the shared array, so the block copies made later see
				// spaces.
				lines[i] = lines[i].replace('\t', ' ');//转空格处理
				// Headers are tested on the untrimmed line, so an indented header does not start a
				// block. Lines before the first header form a range starting at 0 that matches
				// neither branch below and is dropped.
				if(lines[i].startsWith("[@") || lines[i].startsWith("[]") || lines[i].startsWith("[goods]")) {
					if(i > index) {
						if(lines[index].startsWith("[@") || lines[index].startsWith("[]")) {
							TTrigger tr = createTrigger(lines,index,i-index);
							// Only names from "(@" lines met before this block's end can match. A
							// duplicate name still lands in specialTrigger, because createTrigger
							// returns the new object even when it does not register it.
							if(tr != null && spList.contains(tr.getName())) {
								specialTrigger.put(tr.getName(), tr);
							}
						} else if(lines[index].startsWith("[goods]")){
							// 特殊触发器[goods] Name
							createSpecialTrigger(lines,index,i-index);
						}						
					}
					index = i;
				}
			}
		}
		// The last block has no header after it, so it is flushed here, up to the file's last
		// line whatever that line is. If it is not a listed [@ or [] trigger,
		// createSpecialTrigger is tried, which returns null for anything but [goods].
		if(lines.length > 0) {
			TTrigger tr = createTrigger(lines,index,lines.length-index);
			if(tr != null && spList.contains(tr.getName())) {
				specialTrigger.put(tr.getName(), tr);
			} else {
				createSpecialTrigger(lines,index,lines.length-index);
			}
		}
	 }
	 private TTrigger createTrigger(String[] lines, int startIndex,int len) throws Exception {
		 if(!lines[startIndex].startsWith("[@") && !lines[startIndex].startsWith("[]")) {
			 return null;
		 }
		 TTrigger trigger = new TTrigger(this);
		 String[] lines2 = new String[len];
		 System.arraycopy(lines, startIndex, lines2, 0, lines2.length);
		 // Offset of the header within the parsed array, not within the file on disk.
		 trigger.startLineNo = startIndex;
		 trigger.parse(lines2);
		 // The first trigger of a name wins in both this map and the engine.
		 if(!triggers.containsKey(trigger.getName())){
			 triggers.put(trigger.getName(), trigger);
			 tEngine.addTrigger(trigger);
		 }
		 return trigger;
	 }
	 private TTrigger createSpecialTrigger(String[] lines, int startIndex,int len) throws Exception {
		 if(lines[startIndex].startsWith("[goods]")) {
			 TTrigger trigger = new TTrigger(this);
			 String[] lines2 = new String[len];
			 System.arraycopy(lines, startIndex, lines2, 0, lines2.length);
			 trigger.startLineNo = startIndex;
			 trigger.lines = lines2;
			 String line = lines2[0];
			 int strlen = line.length();
				// Each ']' found overwrites the name, so the text between the first character and
				// the last ']' is used: "[goods] x" gives "goods", "[goods] a]b" gives "goods] a".
				for(int i=2; i<strlen; i++) {
					if(line.charAt(i)==']') {
						trigger.setName(line.substring(1, i));
					}
				}
			 if(!triggers.containsKey(trigger.getName())){
				 triggers.put(trigger.getName(), trigger);
				 tEngine.addTrigger(trigger);
			 }
			 if(!specialTrigger.containsKey(trigger.getName())){				 
				 specialTrigger.put(trigger.getName(),trigger);
			 }
			 return trigger;
		 }
		 return null;
	 }
	 public void execute(String triggerName,TAgent agent) throws TException {
		 // A name with no trigger throws TException rather than returning quietly.
		 TTrigger trigger = triggers.get(triggerName.toLowerCase());
		 if(trigger == null) {
			 throw new TException("Trigger not exist name: " + triggerName);
		 }
		 
		 trigger.execute(agent);
	 }
	 public boolean isExist(String content){
		 // A line matches when, lower-cased and untrimmed, it equals content, "[@" + content + "]"
		 // or "[" + content + "]"; for example "main" matches "[@Main]".
		 for (String str : lines) {
			 str=str.toLowerCase();
			 content=content.toLowerCase();
			 if(str.indexOf(content)>-1){
				 if(str.contentEquals(content)){
					 return true;
				 }
				 if(str.contentEquals("[@"+content+"]")){
					 return true;
				 }
				 if(str.contentEquals("["+content+"]")){
					 return true;
				 }
			 }
		 }
		 return false;
	 }
	 public void addline(String content){		 
		 // Each call copies the whole array to add one line; the new line is not parsed into
		 // triggers.
		 String[] newlines = new String[lines.length+1];
		 System.arraycopy(lines, 0, newlines, 0, lines.length);
		 newlines[newlines.length-1] = content;
		 lines = newlines;	
	 }
	 public String getline(int index){
		 // An index past the end yields "".
		 if(index<lines.length){
			 return lines[index];
		 }
		 return "";
	 }
	 
	 public String[] getline(){
		 return lines;
	 }
	 public int getLineNum(String content){
		 // Exact, case-sensitive match returning the first index; with no match the result is
		 // lines.length - 1, or -1 for an empty array.
		 int i=-1;
		 for (String str : lines) {
			i++;
			if(str.equals(content)){
				return i;
			}
		 }
		 return i;
	 }
	 public String getText(){
		 String txt="";
		 // Every line, the last included, is followed by CRLF.
		 for(int i=0;i<lines.length;i++){
			txt += lines[i]+"\r\n";
		 }
		 return txt;
	 }

	public String getOriFileName() {
		return oriFileName;
	}
}
