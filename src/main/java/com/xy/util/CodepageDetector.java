/*
 * Reads the whole file and names its charset: a UTF-8 byte-order mark, or bytes that a strict
 * UTF-8 decoder accepts, give "UTF-8", and any decoding error gives "GBK".
 */
package com.xy.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件编码检测: UTF-8 (有无 BOM) 或 GBK
 */
public class CodepageDetector {

	public String detector(File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
			return "UTF-8";
		}
		try {
			// REPORT makes bad bytes throw instead of being replaced, so an empty or pure ASCII
			// file still reports UTF-8.
			StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}
}
