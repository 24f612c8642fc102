/*
 * Renders a text book one page at a time from a mapped byte buffer. Subclasses open the file and
 * implement pageDown and pageUp, which turn bytes starting near m_mbBufBegin into display lines.
 * This base class applies the reading settings to the paints and layout and builds the background
 * bitmap. onDraw lays out and justifies the current lines and draws the status information.
 * Navigation works on byte offsets: nextPage and prePage move the begin/end window and use
 * pageStack to return to earlier pages. Any jump clears that stack. The constructor calls
 * initSetting, which must be run again after settings or screen size change.
 */
package com.ixnolio.bookpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.ixnolio.R;
import com.ixnolio.entities.ReadSettingEntity;
import com.ixnolio.utils.ChangeBackImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

public abstract class PageFactory {//画纸类
	/**
	 * containPunctuation scans this array linearly. isNotChinese treats these characters as having
	 * a fixed width during justification.
	 */
	public static char[] Punctuations = {',','。','，','\"','.',':','*','/','!','<','>','“','”','-','?','？'};//u3002
	/** 段首空两格	 */
	protected static String AddSpaceString = "        ";
	/** 字符编码名称 */
	protected String charsetName;
	private String fileName;//文件名
	private String bookName;
	protected File book_file = null;//书籍文件
	/** 书籍内容映射缓冲 */
	protected MappedByteBuffer m_mbBuf = null;
	/** 书籍内容指定长度 */
	protected int m_mbBufLen = 0;
	/** 书籍内容开始位置 */
	protected int m_mbBufBegin = 0;
	/** 书籍内容结束位置 */
	protected int m_mbBufEnd = 0;
	/** 背景图片 */
	private Bitmap m_book_bg = null;
	/** 书签图片 */
	private Bitmap m_bookMark = null;
	/** 阅读区域的宽 */
	protected int mWidth;
	/** 阅读区域的高 */
	protected int mHeight;
	/** 行数 */
	protected int mLineCount;
	/** 阅读区域的宽 */
	protected float mVisibleWidth;
	/** 阅读区域的高 */
	private float mVisibleHeight;
	/** 是否第一页、最后一页 */
	protected boolean m_isfirstPage,m_islastPage;
	/** 标题栏的高 */
	private int sbarHeight = 0;
	/** 当前页面的所有数据 */
	protected Vector<String> m_lines = new Vector<String>();
	
	/**
	 * Keeps at most two decimals and drops trailing zeros, e.g. 45.678 gives "45.68" and 50.0
	 * gives "50".
	 */
	DecimalFormat df=new DecimalFormat("##.##");    
	public int scale;
	/**
	 * Begin offsets of earlier pages, pushed by nextPage and popped by prePage; a jump
	 * (setProgress, setBeginPos, reset) clears them.
	 */
	public Stack<Integer> pageStack=new Stack<Integer>();
	/** 阅读界面绘制 */
	public Paint mPaint;
	/** 当前电量 */
	public int level;
	/** Paint infoPaint */
	protected Paint infoPaint;
	/** lineHeight */
	protected int lineHeight=0;
	/** 上下文 */
	protected Context mContext;
	/** 设置 */
	public ReadSettingEntity setting;
	Boolean found=false;
	int infoFontPs;
	/** 当前章数 */
	protected int chapterid=0;
	protected char UTF8_SPACE;
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.SIMPLIFIED_CHINESE);
	/**
	 * Uses only two classes: ASCII letters and digits give 0, and every other character,
	 * punctuation included, gives 1.
	 */
	protected static int getCharType(char c) {
		int charType = 0;
		if ((c >= '0' && c <= '9') || 
				(c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			charType = 0;
		} else {
			charType = 1;
		}
		return charType;
	}
	public PageFactory(Context content,int w,int h,ReadSettingEntity settingEntity,int sbar){
		this.mWidth=w;
		this.mHeight=h;
		this.mPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
		this.infoPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mContext=content;
		this.setting=settingEntity;	
		sbarHeight=sbar;
		initSetting();
	    // UTF8_SPACE holds the single character these two UTF-8 bytes decode to, so isWhitespace
	    // can treat it like standard whitespace.
	    byte[] by={(byte)0xc2,(byte)0xa0};
        try {
			UTF8_SPACE=new String(by, "UTF-8").charAt(0);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
	}
	/**
	 * Recomputes everything derived from the settings and clears m_lines, so the next onDraw asks
	 * pageDown for freshly laid-out lines.
	 */
	public void initSetting(){
		mPaint.setTextAlign(Align.LEFT);
		mPaint.setTextSize(setting.getFontSize());
		mPaint.setColor(setting.getTextColor());
		infoPaint.setTextAlign(Align.LEFT); 
		int dips=12;//文字大小
		float fontScale=mContext.getResources().getDisplayMetrics().density;
		// Converts 12 dp to pixels with rounding, e.g. density 1.5 gives 12*1.5+0.5=18.5, which
		// truncates to 18.
		infoFontPs=(int)(dips * fontScale + 0.5f);
		infoPaint.setTextSize(infoFontPs);
		infoPaint.setColor(setting.getInfoTextColor());	
		mVisibleWidth = mWidth - setting.getMarginWidth() * 2;	//显示宽
		mVisibleHeight = mHeight - setting.getMarginBottom() - setting.getMarginTop()-sbarHeight; //显示高		
		// Truncating division: a visible height of 1000 with font 40 and spacing 10 fits 20 lines.
		mLineCount = (int) (mVisibleHeight / (setting.getFontSize()+setting.getVerticalSpacing())); // 可显示的行数
		// Retries the decode after a garbage collection until it succeeds, with no retry limit.
		while (true)
		{
			try {
				this.m_bookMark = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.bookmarkred);
				 
				break;
			} catch (OutOfMemoryError e) {
				System.gc();
				m_bookMark = null;
			}	
		
		}
		
		createBg();	
		lineHeight=setting.getFontSize()+ setting.getVerticalSpacing();
		m_lines.clear();
		// "default" selects the system typeface; any other value is loaded as a font file path,
		// and if that fails both paints keep their current typeface.
		if(setting.getFontType().equalsIgnoreCase("default")){
			infoPaint.setTypeface(null);
			mPaint.setTypeface(null); 
		}else{ 
			try{
				Typeface tf = Typeface.createFromFile(setting.getFontType()); 
				if(tf!=null){
					infoPaint.setTypeface(tf);
					mPaint.setTypeface(tf); 
				}
			}catch(Exception ex){
				
			}
		}
	
	}
	/**
	 * 创建背景图片
	 * */
	public void createBg(){
		int bgRes;
		if(setting.IsOnNightMode())
		{
			//设置夜间 背景阅读背景
			bgRes=R.drawable.readbg_08;
		}
		else
		{
			int bgIdx = setting.getBackgroudImage();
			// Only the upper bound is checked: an index past the end of the image table falls back
			// to the first image.
			if (bgIdx > ChangeBackImage.backImages.length -1 ) {
				bgIdx = 0;
			}
				
				bgRes=ChangeBackImage.backImages[bgIdx];
			}
		
		int wcount,hcount;
		// Allocates a full-screen ARGB bitmap, retrying after garbage collection on
		// OutOfMemoryError, just like the bookmark loop.
		while (true)
		{
			try {
				m_book_bg= Bitmap.createBitmap(mWidth, mHeight,Bitmap.Config.ARGB_8888);				
				Bitmap bg= BitmapFactory.decodeResource(mContext.getResources(),  bgRes);
				Canvas c = new Canvas(m_book_bg);
				// Images taller than 300 px are stretched over the whole page; smaller ones are
				// repeated as tiles.
				if(bg.getHeight()>300)//延展
				{
					Rect dstRect = new Rect(0,0, mWidth,mHeight);
					c.drawBitmap(bg, null, dstRect, null);
				}
				else //平铺
				{
					// Ceiling division, so tiles cover the whole page: width 720 with a 256 px
					// tile gives (720+255)/256 = 3 tiles.
					wcount= (mWidth+bg.getWidth()-1)/bg.getWidth();//可以绘制的宽
					hcount= (mHeight+bg.getHeight()-1)/bg.getHeight();//可以绘制的个数
					for (int i=0;i<hcount;i++)
					{
						for (int idx=0;idx<wcount;idx++)
						{					
							c.drawBitmap(bg, bg.getWidth()*idx, bg.getHeight()*i, null);
						}
					}
				}
				break;
			} catch (OutOfMemoryError e) {
				System.gc();
				m_book_bg = null;
			}	
		}
	}	
	/**
	 * 获取编码格式
	 */
	protected void getCharset()//获取字符格式
	{
		  try {
	          new BufferedInputStream(new FileInputStream(book_file), 1024).close();
	     
	        	Log.i("content1",getCharsetName());
		  } catch (Exception ex) {
			  ex.printStackTrace(); 
			  
		  }
	}
	/**
	 * nextPage treats m_mbBufEnd as it stands after pageDown returns as the start of the following
	 * page.
	 */
	protected abstract Vector<String> pageDown() throws UnsupportedEncodingException;
	protected abstract Vector<String> pageUp() throws UnsupportedEncodingException;
	protected boolean isWhitespace(char c){
		return Character.isWhitespace(c) || c == UTF8_SPACE;
	}
	/**
	 * Fetches lines lazily when m_lines is empty, then draws the background, the text, the footer
	 * (time, percentage, battery), the header (title and book name) and the optional bookmark.
	 */
	public void onDraw(Canvas c,Boolean hasMark) {	
		if (m_lines.size() == 0)
			try {
				m_lines = pageDown();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		if (m_lines.size() > 0) {
			if (m_book_bg == null)
			   createBg();	
				c.drawBitmap(m_book_bg, 0, 0, null);// 设置背景
					// Baselines move down by lineHeight, but the first line subtracts the spacing
					// once. Example: top 20, no bar, font 40, spacing 10 gives baselines 60 and
					// 110.
					int y = setting.getMarginTop()+sbarHeight;
					int nline=m_lines.size();
					for (int i = 0; i < nline; i++) {
						// Empty lines only add the empty-line height. Skipping them here also
						// guarantees lineLength is at least 1 below.
						if (m_lines.get(i).length() == 0) {
							y += setting.getEmptyLineHeight();
							continue;
						}

						y += lineHeight;
						if (i == 0)
						{
							y-=setting.getVerticalSpacing();
						} 
						String line=m_lines.get(i);
						
						int lineLength=line.length();
						float[] widths=new float[lineLength];
						mPaint.getTextWidths(line, widths); 
						// Only nearly full lines that are not plain Latin text get justified:
						// their width must exceed the visible width minus the last glyph's width.
						// All other lines are drawn left-aligned in a single call.
						if((!line.matches("[a-zA-Z0-9 ,.'-?:()]+"))&&mPaint.measureText(line)>mVisibleWidth-widths[lineLength-1])
						{					
							float offWidth=0,wordWidth,spaceWidth=0;//空格宽度
							int spacenum=0,j;	
							// Whitespace, ASCII letters and digits, and the listed punctuation
							// keep their natural width; their count and total width are removed
							// from the space to be shared out.
							for (j=0;j<lineLength-1;j++)
							{					
								if( (isNotChinese( line.charAt(j))))
								{
									spacenum++;
									spaceWidth+=widths[j];
								}
							}	
							float lastWordAddWidth=0;
							switch (line.charAt(lineLength-1))
							{
								// A trailing full stop is counted at half its width, minus a
								// further two fifths of that half. For a 40 px glyph that gives 20
								// and -8, which frees 28 px for the other characters.
								case '。':																										  
									widths[lineLength-1]/=2;
									lastWordAddWidth=-widths[lineLength-1]/5*2;
									break;
								default:
									break;								
							}
							// Shares the remaining width equally among the other characters.
							// Example: visible width 600, last glyph 40, no fixed-width characters
							// and 15 others gives 560/15 ≈ 37.3 px per slot.
							wordWidth=(mVisibleWidth-widths[lineLength-1]-spaceWidth+lastWordAddWidth)/(lineLength-1-spacenum);
							for (j=0;j<lineLength;j++)
							{
								// A final letter or digit continues from the running offset; any
								// other final character is right-aligned to the margin, so the
								// line ends flush.
								if(j==lineLength-1)
								{
									if( getCharType(line.charAt(j))==0)
										c.drawText(line, j,j+1,setting.getMarginWidth()+offWidth, y, mPaint);
									else
										c.drawText(line, j,j+1,mWidth-setting.getMarginWidth()-widths[j], y, mPaint);	
								}
								else if((isNotChinese( line.charAt(j))))
								{
									c.drawText(line, j,j+1,setting.getMarginWidth()+offWidth, y, mPaint);
									spacenum--;
									offWidth+=widths[j];
								}
								else{
									c.drawText(line, j, j+1,setting.getMarginWidth()+offWidth, y, mPaint);
									offWidth+=wordWidth;
								}
							}	
							
						}						
						else 
						{
							c.drawText(line,setting.getMarginWidth(), y, mPaint);
						}
					}	
		
		}	
			
		// nprogress returns a fraction, so it is scaled by 100 before formatting.
		float fPercent = nprogress();// 得到百分比
		
		String strPercent = df.format(fPercent*100) + "%"; // 最后得到百分比
		
		// 画进度百分比
		int nPercentWidth = (int) infoPaint.measureText("999.9%") + 1;	
		String timeStr=sdf.format(new Date());
		c.drawText(timeStr,setting.getMarginWidth(),mHeight-10,infoPaint);		
		c.drawText(strPercent, mWidth - nPercentWidth-setting.getMarginWidth(), 
				mHeight - 10, infoPaint);	


		

	 
		// 画书籍标题
		
		if ( getBookTitle() != null&&getBookTitle().length()!=0) {
			// The title, which is fileName, is right-aligned on the top line, and the book name is
			// left-aligned on the same line.
			nPercentWidth = (int) infoPaint.measureText(getBookTitle());
			c.drawText( getBookTitle(),
					mWidth - (setting.getMarginWidth()+nPercentWidth),
					setting.getTopInfoMarginTop(), infoPaint);

		}

		if (getBookName() != null&&getBookName().length()!=0) {

			c.drawText(getBookName(),
					setting.getMarginWidth(),
					setting.getTopInfoMarginTop(), infoPaint);

		}
		if(hasMark){
				//画书签
			c.drawBitmap(m_bookMark,mWidth-m_bookMark.getWidth()-6, sbarHeight, null); 
		}
		// The style stays set on the shared infoPaint, so the FILL set in the icon branch remains
		// in effect until the next onDraw reaches this line.
		infoPaint.setStyle(Style.STROKE);
		int timeWidth=(int)infoPaint.measureText(timeStr) + 5;
		if(setting.getBatteryDisplay()>0)//电池文字
		{
			c.drawText("电量:"+Integer.toString(level)+"%" , timeWidth+20, mHeight - 10, infoPaint);	
		}else{
			// The icon is sized from the info font: infoFontPs 24 gives a 38×19 body. At level 50
			// the inner bar is (38-4)*0.5 = 17 px wide, and the terminal cap is 24*2/11 = 4 px.
			int beatwidth=infoFontPs*8/5,beatheigth=infoFontPs*4/5;//电池图标
			int xpos=setting.getMarginWidth()+infoFontPs+ timeWidth;
			c.drawRect(xpos,mHeight -10-beatheigth,xpos+beatwidth,mHeight-10, infoPaint);	//画电池边框	
			infoPaint.setStyle(Style.FILL);
			c.drawRect(xpos+2,mHeight -8-beatheigth,xpos+2+(beatwidth-4)*level*1.0f/100f, mHeight-12, infoPaint);
			c.drawRect(xpos+beatwidth,mHeight - beatheigth*3/4-10,xpos+beatwidth+infoFontPs*2/11, mHeight-10-beatheigth/4, infoPaint);	
		}
		
	}
	/**
	 * Characters that count as not Chinese keep their natural width when a line is justified.
	 */
	protected boolean isNotChinese(char ch){
		return this.isWhitespace(ch)||getCharType(ch)==0||containPunctuation(ch);
	}
	/**
	 * Fallback when no earlier start is saved: pageUp's result is discarded, and the page shown is
	 * whatever pageDown returns afterwards.
	 */
	public void prePage1() throws IOException {
		this.pageUp();
		m_lines = pageDown();
	}

	/**
	 * At offset 0 this only sets the first-page flag. Otherwise it reopens the most recently
	 * pushed start, setting both ends of the window to it before pageDown.
	 */
	public void prePage() throws IOException {
		if (m_mbBufBegin <= 0) {
			m_mbBufBegin = 0;
			m_isfirstPage=true;
		} else {
			m_isfirstPage=false;
			m_lines.clear();
			if(!pageStack.isEmpty()){
				m_mbBufEnd=pageStack.pop();
				m_mbBufBegin=m_mbBufEnd;
				m_lines = pageDown();
			}else{
				prePage1();
			}
		
		}
	}
	public static Boolean containPunctuation(char c) {
		for (int i = 0; i <Punctuations.length; i++) {
			if( c==Punctuations[i])
			{
				return true;
			} 
		}
		return false;
	} 
	/**
	 * Once the end reaches the buffer length it only sets the last-page flag. Otherwise it saves
	 * the current start and the old end becomes the new start.
	 */
	public void nextPage() throws IOException {
		if (m_mbBufEnd >= m_mbBufLen) {
			 m_islastPage=true;
		} else {
			m_islastPage=false;
			m_lines.clear();	
			pageStack.push(m_mbBufBegin);
			m_mbBufBegin=m_mbBufEnd;
			m_lines = pageDown();
			
		}
	}

	public void setProgress(int progress) {
		// Maps a percentage to a byte offset, e.g. 25 of 200000 gives 50000. Saved starts are
		// dropped because they no longer lie just before the new position.
		m_mbBufBegin = m_mbBufLen * progress / 100;
		m_mbBufEnd = m_mbBufBegin;
		pageStack.clear();
	}
	public void setProgress(Float progress) {
		m_mbBufBegin = (int)(m_mbBufLen*1.0*progress/100);
		m_mbBufEnd = m_mbBufBegin;
		pageStack.clear();
	}

	/**
	 * Returns 1 once the end reaches the length, which also covers an empty buffer (0 >= 0).
	 * Otherwise it returns begin/length, e.g. 50000/200000 = 0.25.
	 */
	public float nprogress()//返回当前页面百分比
	{
		if(m_mbBufEnd>=m_mbBufLen) return 1f;
		else return (float) (m_mbBufBegin * 1.0 / m_mbBufLen);
	} 

	public int getProgress() {
		// Truncates, so 0.999 reports 99.
		return (int) (nprogress() * 100);

	}

	public void reset() {
		m_mbBufEnd = 0;
		m_mbBufBegin = 0;
		m_lines.clear();
		pageStack.clear();
		m_isfirstPage=true;	}

	public void clearLines() {
		m_lines.clear();
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookName() {
		return this.bookName;
	}
	public int getBeginPostion() {
		return m_mbBufBegin;
	}

	public int getCurPostion() {
		return m_mbBufEnd;
	}

	/**
	 * Collapses the window to its start, keeping the start offset.
	 */
	public void resetPos() {
		m_mbBufEnd = m_mbBufBegin;
	}

	public void setBeginPos(int pos) {
		m_mbBufBegin = pos;
		m_mbBufEnd = pos;
		pageStack.clear();
	}

	public int getBufLen() {
		return m_mbBufLen;
	}

	/**
	 * Vector.toString wraps the lines as "[a, b]". A longer string is cut to characters 1..num-1,
	 * e.g. "[ab, cd]" with num 5 gives "ab, ". A shorter one loses both brackets, so an empty page
	 * yields "".
	 */
	public String getOneLine(int num) {
		String ret = m_lines.toString();
		if (ret == null || ret.length() == 0) {
			return "";
		}
		return ret.length() > num ? ret.substring(1, num) : ret.substring(1, ret
				.length() - 1);
	}
	public boolean isFirstPage() {
		return m_isfirstPage;
	}
	public boolean isLastPage() {
		return m_islastPage;
	}
	public int getChapterid() {
		return chapterid;
	}

	/**
	 * Only stores the size; initSetting and createBg must run again for the visible area and the
	 * background to match it.
	 */
	public void setScreen(int width, int height) {
		this. mWidth = width;
		this.mHeight= height;
		
	}
	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public String getBookTitle() {
		return fileName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}
 
	public abstract void openBook(String strFilePath) throws IOException;
	
	public int getSbarHeight() {
		return sbarHeight;
	}
	public void setSbarHeight(int sbarHeight) {
		this.sbarHeight = sbarHeight;
	}

}
