package com.ixnolio.bookpage;

import static org.junit.Assert.*;

import com.ixnolio.AppTestBase;
import com.ixnolio.entities.ReadSettingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chapter page factory's line breaking, paging and progress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageFactoryTest extends AppTestBase {
	static final String TEXT = "天地玄黄宇宙洪荒日月盈昃辰宿列张寒来暑往秋收冬藏闰余成岁律吕调阳云腾致雨露结为霜\n"
			+ "金生丽水玉出昆冈 Sword and sea, 剑号巨阙珠称夜光果珍李柰菜重芥姜。\r\n\n"
			+ "海咸河淡鳞潜羽翔龙师火帝鸟官人皇始制文字乃服衣裳推位让国有虞陶唐吊民伐罪周发殷汤"
			+ "坐朝问道垂拱平章爱育黎首臣伏戎羌遐迩一体率宾归王鸣凤在竹白驹食场化被草木赖及万方\n";

	static ChapterPageFactory open() throws Exception {
		File f = File.createTempFile("chapter", ".txt");
		Files.write(f.toPath(), TEXT.getBytes("UTF-8"));
		ChapterPageFactory p = new ChapterPageFactory(RuntimeEnvironment.getApplication(), 200, 250,
				ReadSettingEntity.load(RuntimeEnvironment.getApplication()));
		p.openBook(f.getPath());
		p.showPage(0);
		return p;
	}

	/** Every character shows once across the pages, within the width; back returns to the same pages. */
	@Test
	public void pagesShowEveryCharacterOnceAndBackReturns() throws Exception {
		ChapterPageFactory p = open();
		List<List<String>> pages = new ArrayList<>();
		StringBuilder shown = new StringBuilder();
		while (!p.isLastPage()) {
			pages.add(new ArrayList<>(p.m_lines));
			for (String line : p.m_lines) {
				assertTrue(p.mPaint.measureText(line) <= p.mVisibleWidth);
				shown.append(line.replace(PageFactory.AddSpaceString, ""));
			}
			p.nextPage();
		}
		assertTrue(pages.size() > 2);
		assertEquals(TEXT.replaceAll("\r?\n", ""), shown.toString());
		for (int i = pages.size() - 2; i >= 0; i--) {
			p.prePage();
			assertEquals(pages.get(i), p.m_lines);
		}
		// a jump forgets the pages paged through before it: the page before ends where it begins
		p.nextPage();
		int begin = p.getBeginPostion();
		p.nextPage();
		p.showPage(begin);
		p.prePage();
		assertEquals(begin, p.getCurPostion());
	}

	/** nprogress is 1 on the last page. */
	@Test
	public void progress() throws Exception {
		ChapterPageFactory p = open();
		while (!p.isLastPage())
			p.nextPage();
		assertEquals(1f, p.nprogress(), 0f);
	}
}
