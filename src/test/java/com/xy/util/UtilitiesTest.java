/*
 * Checks the com.xy.util helpers on known inputs: temp() writes text files in a chosen charset
 * that the FileUtils loaders must read back, and the other tests assert on the values returned
 * and, where a class's main is run, on the stdout that EngineSupport.stdout captures.
 */
package com.xy.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.privotec.EngineSupport;

public class UtilitiesTest {

	/**
	 * Encodes text in charset and, when bom is set, puts the three UTF-8 byte-order-mark bytes in
	 * front whatever the charset; each call makes a new temp file.
	 */
	static File temp(String text, String charset, boolean bom) throws Exception {
		File f = File.createTempFile("util", ".txt");
		byte[] data = text.getBytes(charset);
		if (bom) {
			byte[] withBom = new byte[data.length + 3];
			withBom[0] = (byte) 0xEF;
			withBom[1] = (byte) 0xBB;
			withBom[2] = (byte) 0xBF;
			System.arraycopy(data, 0, withBom, 3, data.length);
			data = withBom;
		}
		Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void loadTextJoinsTrimmedLines() throws Exception {
		File f = temp(" {\"a\": 1,\n  \"b\": \"中\" }\n", "UTF-8", false);
		// loadText trims each line and joins the lines with no separator, so "1," runs straight
		// into "b"; loadTextWithoutLog keeps the trimmed lines apart, and fileToBuffReader returns
		// the first line untrimmed.
		assertEquals("{\"a\": 1,\"b\": \"中\" }", FileUtils.loadText(f, "UTF-8"));
		assertArrayEquals(new String[] { "{\"a\": 1,", "\"b\": \"中\" }" }, FileUtils.loadTextWithoutLog(f, "UTF-8"));
		BufferedReader br = FileUtils.fileToBuffReader(f, "UTF-8");
		assertEquals(" {\"a\": 1,", br.readLine());
		br.close();
	}

	@Test
	public void loadTextListDetectsTheEncodingAndDropsTheBom() throws Exception {
		// With no charset given, loadTextList decodes both the GBK file and the UTF-8 file led by
		// a mark, drops the mark and lower-cases each line, as ABC and X coming back as abc and x
		// show.
		assertEquals(Arrays.asList("abc 中文", "abc 中文"), FileUtils.loadTextList(temp("ABC 中文\nabc 中文\n", "GBK", false)));
		assertEquals(Arrays.asList("x=名字"), FileUtils.loadTextList(temp("X=名字\n", "UTF-8", true)));
	}

	@Test
	public void missingFileIsLoggedAndGivesAnEmptyResult() {
		File missing = new File("no/such/file.txt");
		// A missing file gives an empty string, an empty array or null depending on the method, so
		// each caller has to check for its own kind of empty result.
		assertEquals("", FileUtils.loadText(missing, "UTF-8"));
		assertEquals(0, FileUtils.loadTextWithoutLog(missing, "UTF-8").length);
		assertNull(FileUtils.loadTextList(missing));
		assertNull(FileUtils.fileToBuffReader(missing, "UTF-8"));
	}

	@Test
	public void saveMethods() throws Exception {
		File f = File.createTempFile("save", ".txt");
		FileUtils.saveFile(f, "中文");
		assertArrayEquals("中文".getBytes("UTF-8"), Files.readAllBytes(f.toPath()));
		// saveFileWithGbk replaces the UTF-8 content and saveFileWithGbk2 appends, since only that
		// order leaves exactly the GBK bytes of both characters.
		FileUtils.saveFileWithGbk(f, "中");
		FileUtils.saveFileWithGbk2(f, "文");
		assertArrayEquals("中文".getBytes("GBK"), Files.readAllBytes(f.toPath()));
		FileUtils.saveFileWithStream(f, new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void templateNames() {
		// Underscore-separated words are capitalized and joined after trimming, and a blank name
		// gives null; the first case also loses its two leading words.
		assertEquals("ActivityWord", FileUtils.stringToTemplateName("cq_info_activity_word"));
		assertEquals("ItemBase", FileUtils.stringToTemplateName(" item_base "));
		assertNull(FileUtils.stringToTemplateName("  "));
		assertTrue(EngineSupport.stdout(new Runnable() {
			public void run() {
				FileUtils.main(new String[0]);
			}
		}).contains("ActivityWord"));
	}

	@Test
	public void validators() {
		TextValidator text = new TextValidator();
		assertEquals(IStringValidator.OK, text.valid("Abc 中文，。【】"));
		assertEquals(IStringValidator.ILLEGAL_CHAR, text.valid("tab\there"));
		assertEquals(IStringValidator.NULL, text.valid(null));
		TextValidatorEx ex = new TextValidatorEx();
		assertEquals(IStringValidator.OK, ex.valid("名字 x…"));
		assertEquals(IStringValidator.ILLEGAL_CHAR, ex.valid("\u00e9"));
		PatternStringValidator pattern = new PatternStringValidator("[a-z]{3,5}");
		assertEquals(IStringValidator.OK, pattern.valid("abcd"));
		// Six letters exceed {3,5}, so the whole string must match the pattern, not just a part of
		// it.
		assertEquals(IStringValidator.ERROR_PATTERN, pattern.valid("abcdef"));
		assertEquals(IStringValidator.NULL, pattern.valid(null));
	}

	@Test
	public void intListGrowsAndRemoves() {
		IntList list = new IntList(1);
		for (int i = 0; i < 5; i++) {
			list.add(i * 10);
		}
		assertEquals(5, list.size());
		// remove takes an index and returns the value removed, here 20 at index 2.
		assertEquals(20, list.remove(2));
		assertArrayEquals(new int[] { 0, 10, 30, 40 }, list.toArray());
		list.addAll(new int[] { 7, 8 });
		list.addAll(new IntList(new int[] { 9 }));
		assertTrue(list.contains(9));
		assertEquals(7, list.size());
		IntList empty = new IntList(new int[0]);
		empty.add(3);
		assertEquals(3, empty.get(0));
		try {
			// Index 7 equals the size of 7, and the list throws IllegalArgumentException for it.
			list.get(7);
			fail();
		} catch (IllegalArgumentException e) {
		}
		String printed = EngineSupport.stdout(new Runnable() {
			public void run() {
				IntList.main(new String[0]);
			}
		});
		// Carriage returns are stripped so either line-ending convention compares equal.
		assertEquals("size=5\n93\n54\n43\n1\n9\n0\n", printed.replace("\r", ""));
	}

	@Test
	public void intStackGrowsAndPops() {
		IntStack stack = new IntStack(1);
		stack.push(1);
		stack.push(2);
		stack.push(3);
		assertEquals(3, stack.size());
		assertTrue(stack.contains(2));
		assertEquals(3, stack.pop());
		assertEquals(2, stack.pop());
		assertEquals(1, stack.pop());
		assertEquals(-1, stack.pop());
		assertTrue(stack.isEmpty());
		String printed = EngineSupport.stdout(new Runnable() {
			public void run() {
				IntStack.main(new String[0]);
			}
		});
		assertEquals("5\n93\n54\n43\n1\n9\n-1\n", printed.replace("\r", ""));
	}

	@Test
	public void missingKeyReadsMinusOne() {
		TIntIntHashMapEx map = new TIntIntHashMapEx();
		map.put(1, 0);
		assertEquals(0, map.get(1));
		// A stored 0 reads back as 0 while an absent key reads -1.
		assertEquals(-1, map.get(2));
	}

	@Test
	public void fileChangedChecker() throws Exception {
		File f = temp("one", "UTF-8", false);
		FileChangedChecker checker = new FileChangedChecker(f.getPath());
		// Each check starts with no baseline, so its first call reports a change and the next one
		// none; md5 and modify time keep separate baselines.
		assertTrue(checker.checkByMd5());
		assertFalse(checker.checkByMd5());
		assertTrue(checker.checkByModifyTime());
		assertFalse(checker.checkByModifyTime());
		Files.write(f.toPath(), "two".getBytes("UTF-8"));
		// The time moves 5 s ahead so the modify-time check sees a newer time even where the file
		// system keeps coarse timestamps.
		f.setLastModified(f.lastModified() + 5000);
		assertTrue(checker.checkByMd5());
		assertTrue(checker.checkByModifyTime());
		assertFalse(checker.checkByMd5());
	}
}
