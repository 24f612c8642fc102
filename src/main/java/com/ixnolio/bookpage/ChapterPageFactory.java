package com.ixnolio.bookpage;

import android.content.Context;

import com.ixnolio.entities.ReadSettingEntity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.Vector;

/**
 * Pages one UTF-8 chapter file. A paragraph ends at '\n' and its first line opens with
 * AddSpaceString; a paragraph cut at the page end goes on at the top of the next page.
 */
public class ChapterPageFactory extends PageFactory {

	public ChapterPageFactory(Context context, int w, int h, ReadSettingEntity setting) {
		super(context, w, h, setting, 0);
	}

	@Override
	public void openBook(String strFilePath) throws IOException {
		book_file = new File(strFilePath);
		charsetName = "UTF-8";
		RandomAccessFile file = new RandomAccessFile(book_file, "r");
		m_mbBufLen = (int) file.length();
		m_mbBuf = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, m_mbBufLen);
		file.close();
		reset();
	}

	/** Lays out the page that starts at byte pos. */
	public void showPage(int pos) throws UnsupportedEncodingException {
		setBeginPos(pos);
		m_lines = pageDown();
	}

	@Override
	protected Vector<String> pageDown() throws UnsupportedEncodingException {
		Vector<String> lines = new Vector<String>();
		// a jump (setProgress) may land inside a UTF-8 character: start at the next one
		if (m_mbBufEnd == m_mbBufBegin)
			while (m_mbBufEnd < m_mbBufLen && (m_mbBuf.get(m_mbBufEnd) & 0xC0) == 0x80)
				m_mbBufBegin = ++m_mbBufEnd;
		while (lines.size() < mLineCount && m_mbBufEnd < m_mbBufLen) {
			int start = m_mbBufEnd, end = start;
			while (end < m_mbBufLen && m_mbBuf.get(end++) != '\n')
				;
			String text = paragraph(start, end);
			boolean head = start == 0 || m_mbBuf.get(start - 1) == '\n';
			Vector<String> para = breakLines(text, head);
			int take = Math.min(para.size(), mLineCount - lines.size());
			if (take < para.size())
				end = start + text.substring(0, charsIn(para, take, head)).getBytes(charsetName).length;
			lines.addAll(para.subList(0, take));
			m_mbBufEnd = end;
		}
		return lines;
	}

	/** Fills the page before m_mbBufBegin and moves both positions to its begin. */
	@Override
	protected Vector<String> pageUp() throws UnsupportedEncodingException {
		Vector<String> lines = new Vector<String>();
		int start = m_mbBufBegin;
		String text = "";
		while (lines.size() < mLineCount && start > 0) {
			int end = start--;
			while (start > 0 && m_mbBuf.get(start - 1) != '\n')
				start--;
			text = paragraph(start, end);
			lines.addAll(0, breakLines(text, true));
		}
		// lines beyond a page all come from the earliest paragraph read
		int extra = lines.size() - mLineCount;
		if (extra > 0) {
			start += text.substring(0, charsIn(lines, extra, true)).getBytes(charsetName).length;
			lines.subList(0, extra).clear();
		}
		m_mbBufBegin = start;
		m_mbBufEnd = start;
		return lines;
	}

	/** The text of bytes [start, end) without its line end. */
	private String paragraph(int start, int end) throws UnsupportedEncodingException {
		byte[] b = new byte[end - start];
		for (int i = 0; i < b.length; i++)
			b[i] = m_mbBuf.get(start + i);
		return new String(b, charsetName).replaceFirst("\r?\n$", "");
	}

	/** The lines of a paragraph's text; head: it starts the paragraph. An empty text is one empty line. */
	private Vector<String> breakLines(String text, boolean head) {
		Vector<String> lines = new Vector<String>();
		String s = head && text.length() > 0 ? AddSpaceString + text : text;
		if (s.length() == 0)
			lines.add("");
		while (s.length() > 0) {
			int n = Math.max(1, mPaint.breakText(s, true, mVisibleWidth, null));
			lines.add(s.substring(0, n));
			s = s.substring(n);
		}
		return lines;
	}

	/** How many chars of the paragraph's text its first n lines hold. */
	private static int charsIn(Vector<String> lines, int n, boolean head) {
		int chars = head ? -AddSpaceString.length() : 0;
		for (int i = 0; i < n; i++)
			chars += lines.get(i).length();
		return chars;
	}
}
