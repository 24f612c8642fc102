/*
 * Shows a book's catalog one page at a time beside its saved bookmarks, with two tab buttons
 * switching which list is visible. BindBook clears the current page, shows a loading dialog and
 * fetches page pageIndex of pageSize rows on a worker thread. The result goes into listdata and
 * pageCount and is announced to the main-thread handler, which reloads the bookmarks from the
 * database, rebuilds both adapters, selects the current row and updates the page label. Tapping a
 * catalog row or a bookmark opens the reader with the book's identity and a chapter id or
 * position, and a context menu on bookmarks deletes one or all of them.
 */
package com.ixnolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytetech1.sdk.BookHelper;
import com.bytetech1.sdk.data.Directory;
import com.bytetech1.sdk.data.DirectoryItem;
import com.ixnolio.comp.CFun;
import com.ixnolio.comp.ShowDialog;
import com.ixnolio.entities.BookMarkEntity;
import com.ixnolio.entities.IChapterEntity;
import com.ixnolio.readhelper.DbHelper;
import com.ixnolio.utils.FileHelper;
import com.ixnolio.utils.Tools;

import java.nio.MappedByteBuffer;
import java.util.List;

public class BookMarkAndContent extends Activity {
		
	List<IChapterEntity> subdata; //目录数组
	
	ListView listView; //目录
	
	 BookDetailChapterAdapter adapter; //目录适配器
	 
	 String bookfile; //当前的文件file 如果是网络和书本则为空字符串
	 
	 int bookid;//当前的书籍id [书籍id]
	 
	 String booknameString;//当前书籍的名称
	 
	 TextView pageText;
	 /**
	  * Holds only the rows of the page last loaded and is replaced wholesale by the worker in
	  * BindBook, so row positions are offsets within that page, not within the whole catalog.
	  */
	 List<DirectoryItem> listdata; //目录数组
	 
	 /**
	  * pageIndex is 1-based and pageCount comes from the last loaded Directory; the paging buttons
	  * never move pageIndex below 1 and step it up only while it is below pageCount.
	  */
	 int pageSize=50; //每一页数据条数
	 int pageIndex=1; //当前页数
	 int pageCount; //总页数
	 int rowsCount; //总条数
	 
	 /**
	  * Recomputed from bookfile on a catalog tap only when bookfile is non-null; the value "txt"
	  * makes the tap send the chapter id as a position instead of a chapter id.
	  */
	 String extString=""; //扩展后缀
		
	 
	 int curchapterid; 	//当前章节id 在线书籍为章节id 本地书籍则为索引
	 /**
	  * Absolute row index in the whole catalog, seeded from the chapter id in init. The page
	  * holding it is curindex/pageSize+1 and its row on that page is curindex%pageSize, so 137
	  * gives page 3, row 37.
	  */
	 int curindex=0; //当前页数据集目录索引
	 
	 Context context;
	 
	 /**
	  * The selected tab button gets BACKGROUND_ON and the other one gets BACKGROUND_OFF.
	  */
	 int BACKGROUND_ON=R.drawable.home_toptab_pressed_m;
	 int BACKGROUND_OFF=R.drawable.home_folder1_off_l;
	 
	  LinearLayout offnetbar;
	  RelativeLayout emptyBar;
	  
	  private Dialog dlog;
	 
	   private final int MSG_FINISH=341;
	     private final int MSG_NOCATALOG=342;
	     private final int MSG_CATALOGFINISH=343;
	     private final int MSG_CATALOGFIND=344;
	     
	  /**
	   * Created on the main thread in onCreate; the BindBook worker posts to it, so handleMessage
	   * runs on the UI thread, where views may be touched.
	   */
	  Handler handler;
	    
	  private MappedByteBuffer m_mbBuf = null;
	    protected int m_mbBufLen = 0;
	    int nowPos = 0;
	    private String  charsetname;
	    
	 /**
	  * Reloaded from DbHelper on every MSG_FINISH: by book id for online books (bookid > 0) and by
	  * file path for local ones.
	  */
	 List<BookMarkEntity> markdata; //书签数组
	 BookMarkAdapter markAdapter;
	  ListView markListView; //目录
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.bookmarkandcontent);
		
		
		
		 // Created before init and BindBook, because BindBook shows it and the handler dismisses
		 // it after every message.
		 dlog=ShowDialog.createLoadingDialog(this, "");
		 
		// Must follow setContentView, because init looks up views in this layout and reads the
		// launch extras.
		init(); //初始化数据
		
		
		
		LinearLayout bookbox=(LinearLayout)findViewById(R.id.bookbox);
		
		
		listView=(ListView)findViewById(R.id.bookcontentlist);
		markListView=(ListView)findViewById(R.id.marklist);
		
		offnetbar=(LinearLayout)findViewById(R.id.offnetBar);
		
		   emptyBar=(RelativeLayout)findViewById(R.id.emptyBar);
		
		   Button retryButton=(Button)findViewById(R.id.offnet_button);
			retryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// BindOnlineData sets listdata to null when the network is reachable, so the
					// loop below runs only while listdata is still set; otherwise the page reloads.
					BindOnlineData();
					if(listdata!=null)
					{
						for(int i=0;i<listdata.size();i++)
						{
							// Compares the chapter id with each row's cid as strings to find its
							// index in the loaded list.
							if(Integer.toString(curchapterid).equals(listdata.get(i).cid))
							{
								
								curindex=i;
								break;
							}
						}
					
						// Integer division picks the page: indexes 0..49 are page 1 and 50..99 are
						// page 2.
						pageIndex=(curindex/pageSize)+1;
						BindBook();
						// This message and the one posted later by the BindBook worker both reach
						// the handler, which dismisses the dialog each time.
						handler.sendEmptyMessage(MSG_FINISH);
					}
					else
						BindBook();
				}
			});
		   
		Button contentButton = (Button) findViewById(R.id.btn_content);
		Button markbuButton = (Button) findViewById(R.id.btn_bookmark);
		
		 contentButton.setOnClickListener(new  View.OnClickListener() {

				
				@Override
				public void onClick(View arg0) {
			    contentButton.setBackgroundResource(BACKGROUND_ON);
			    markbuButton.setBackgroundResource(BACKGROUND_OFF);
			    listView.setVisibility(View.VISIBLE);
			    markListView.setVisibility(View.GONE);
			    // The empty notice appears only for local books (bookid <= 0) with no catalog
			    // rows; for online books the list just stays empty.
			    if(listdata==null ||listdata.size()==0)
			    {
			    	if(bookid<=0) //本地书籍
			    	{
			    		emptyBar.setVisibility(View.VISIBLE);
			    		bookbox.setVisibility(View.GONE);
			    		
			    	}
			    }
				
			}
		});
		 
		 markbuButton.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			contentButton.setBackgroundResource(BACKGROUND_OFF);
			markbuButton.setBackgroundResource(BACKGROUND_ON);
			listView.setVisibility(View.GONE);
			offnetbar.setVisibility(View.GONE);
			markListView.setVisibility(View.VISIBLE);
			 emptyBar.setVisibility(View.GONE);
			}
		});
		
		 // A long press on a bookmark builds the menu in markListMenuListener, and the chosen item
		 // is handled in onContextItemSelected.
		 markListView.setOnCreateContextMenuListener(markListMenuListener);//注册上下文菜单
		
		// The box stays hidden until a non-empty catalog page arrives in MSG_FINISH.
		bookbox.setVisibility(View.INVISIBLE);//隐藏
		
		
		 listView.setOnItemClickListener(new OnItemClickListener() {
			 
             @Override
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	 
                 // arg2 此参数即行号
                
            	 int index=arg2;//listdata holds only this page
            	 
            	 // cid is a string, so it must hold a decimal integer or Integer.parseInt throws
            	 // NumberFormatException.
            	 int chapterid=Integer.parseInt(listdata.get(index).cid);
            	 // A chapter not marked free only shows a toast; no reader is opened.
            	 if(listdata.get(index).free==false)
            	 {
            		 Toast.makeText(context,context.getString(R.string.book_vipchapter),Toast.LENGTH_SHORT).show();
            	 }
            	 else
            	 {
	            		 Intent intent = new Intent(context, Read.class);
	            		 
	            		 intent.putExtra("bid", bookid);
	            		 intent.putExtra("bookfile", bookfile);
	            		 intent.putExtra("bname", booknameString);
	            		 
	            		if(bookfile!=null)
	            		{
	            			extString=FileHelper.getExtensionName(bookfile).toLowerCase();//小写
	            		}
	            		// For txt files the id is sent as "pos" with continueread true; other
	            		// files send it as "cid" with continueread false.
	            		if("txt".equals(extString))
	            		{
	            			intent.putExtra("continueread", true);
	            			intent.putExtra("pos", chapterid);
	            		}
	            		else
	            		{
	            			intent.putExtra("continueread", false);
	            			intent.putExtra("cid", chapterid);
	            		}
	            		// If a Read activity is already in the task, CLEAR_TOP closes the
	            		// activities above it before the intent is delivered.
	            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		startActivity(intent);
            	 }
             }

           
         });
		 
		 markListView.setOnItemClickListener(new OnItemClickListener() {
			 
             @Override
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                 // arg2 此参数即行号
                int chapterid=markdata.get(arg2).getChapterid(); //获取书签的章节id
               
            	 Intent intent = new Intent();
     			intent.putExtra("cid", chapterid);
     			intent.putExtra("bid", bookid);
     			intent.putExtra("bname", booknameString);
     			// A bookmark always resumes reading: the saved chapter id and the saved position
     			// are both sent, whatever the file type.
     			intent.putExtra("continueread", true);
     			intent.putExtra("bookfile", bookfile);
     			intent.putExtra("pos", markdata.get(arg2).getPos());
     			intent.setClass(context, Read.class);
     			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     			startActivity(intent);
            	 
             }

           
         });
		 
		 
		 handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					
                   case MSG_FINISH:
                	   
                	   DbHelper dbHepler=DbHelper.Instance(context); //获取对象
                	   if(bookid>0)//在线书
                	   {
                    	markdata=dbHepler.getBookMarkListOnlineBook(bookid, 0);//获取书签数据
                	   }
                	   else //本地书
                	   {
                		   markdata=dbHepler.getBookMarkListLocalBook(bookfile, "");//获取书签数据
                	   }
                    	
                    	
                       // Both adapters, the row selection and the page label are set only when the
                       // page has rows; otherwise the empty notice replaces the whole box.
                       if (listdata!=null && listdata.size()!=0) {
                    	   
                          adapter = new BookDetailChapterAdapter(context,listdata ,bookid,"",booknameString);
                        	
                          
                          listView.setAdapter(adapter);
                          
                          
                          
                          // Built on the markdata list just reloaded, so context-menu deletions
                          // edit the adapter's own list.
                          markAdapter=new BookMarkAdapter(context, markdata);
                          markListView.setAdapter(markAdapter);
                          
                          // curindex%pageSize turns the absolute index into a row on this page;
                          // plain paging leaves curindex unchanged, so the same offset is selected
                          // on every page.
                          listView.setSelection(curindex%pageSize);//主要是本地小说显示当前阅读的章节的标题，设置listview选中
                          
                        
                           BindPage();
                           bookbox.setVisibility(View.VISIBLE);
       			        emptyBar.setVisibility(View.GONE);
                       } 
                       else {
                    	   emptyBar.setVisibility(View.VISIBLE);
                    	   bookbox.setVisibility(View.GONE);
                      }
                        break;
						
                        // Posted when loadDir returned null; pageCount keeps its previous value.
                        case MSG_NOCATALOG:
                        	Toast.makeText(context,context.getString(R.string.book_nocontent),Toast.LENGTH_SHORT).show();
			        	
							break;
						default:
							break;
						}
					// Runs after every message, so each one closes the loading dialog opened by
					// BindBook.
					dlog.dismiss();
				}
			};
			
			 // Placed after handler is assigned, because the worker it starts posts to handler.
			 BindBook(); //调用绑定书籍
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void init() {
		 
		 context=this;
		 
		 // The launch intent must carry extras, since getExtras returns null otherwise. getInt
		 // gives 0 for a missing key, and bookid 0 makes the book count as local.
		 Bundle bundle = this.getIntent().getExtras(); //获取bundle
		
		bookid=bundle.getInt("bookid"); //获取书籍id
    	curchapterid=bundle.getInt("chapterid");
    	// The chapter id becomes the starting absolute catalog index, which the handler turns into
    	// a row with curindex%pageSize.
    	curindex=curchapterid;
        bookfile=bundle.getString("bookfile");

        booknameString= bundle.getString("bookname");
        
        TextView back=(TextView)findViewById(R.id.btnBack);//绑定返回按钮
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 finish();
				
			}
		});
        
        
        TextView bookname=(TextView)findViewById(R.id.txttitle);
		bookname.setText(booknameString);
		
		
		
		
		pageText=(TextView)findViewById(R.id.textpage);
		pageText.setOnClickListener(onJumpClickListener);
		
		TextView jump=(TextView)findViewById(R.id.jump);
		jump.setOnClickListener(onJumpClickListener);
		
		 TextView nextpage=(TextView)findViewById(R.id.nextpage);
		 nextpage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// At the last page only a toast is shown, and no load starts.
					if(pageIndex<pageCount)
		    		{
						pageIndex++;
		    			BindBook();
		    		}
		    		else
		    		{
		    			Toast.makeText(context,context.getString(R.string.book_lastpage),Toast.LENGTH_SHORT).show();
		    		}
					
				}
			});
		 
		 TextView prepage=(TextView)findViewById(R.id.prepage);
		 prepage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stops at page 1 with a toast instead of going below it.
					if(pageIndex>1)
					{
		    			pageIndex--;
		    			BindBook();
					}
		    		else
		    		{
		    			Toast.makeText(context,context.getString(R.string.book_firstpage),Toast.LENGTH_SHORT).show();
		    		}
					
				}
			});
		 
       
        		
	}
	
	/**
	 * The item ids Menu.FIRST+1 (delete one) and Menu.FIRST+2 (clear all) are matched in
	 * onContextItemSelected.
	 */
	OnCreateContextMenuListener markListMenuListener = new OnCreateContextMenuListener(){  
        @Override  
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo){  
            AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;  
            int position = info.position;  
  
            menu.setHeaderTitle(context.getString(R.string.bookmark_setting));  
            
            //参数1(groupId)代表这一项菜单属于某一组，Menu.NONE代表不分组.  
            //参数2(itemId)代表菜单项的Id号码  
            //参数3(order)代表这个菜单项的顺序,代表这项菜单将以何种顺序显示在菜单里.  
            //参数4(title)表示菜单上显示的名字  
            menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, context.getString(R.string.bookmark_delete));  
            menu.add(Menu.NONE, Menu.FIRST+2, Menu.NONE, context.getString(R.string.bookmark_clear));  
        
        }  
    }; 
    
    
    @Override   
	public boolean onContextItemSelected(MenuItem item) {      
    	
    	
		 // The menu position is the bookmark's index in markdata, because the menu is registered
		 // only on markListView.
		 AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();//获取index  
		 BookMarkEntity entity=markdata.get(info.position);
		 DbHelper dbHepler=DbHelper.Instance(context); //获取对象
		 
		 
	        switch (item.getItemId())  
	        {  
	            case Menu.FIRST+1:  
			// Passes the bookmark's own id with book id 0, while clear-all below passes id 0 with
			// the book id.
			dbHepler.deleteBookMark(entity.getId(), 0);//单条删除
			// Removes the same entry from the in-memory list, so the list updates without a reload
			// from the database.
			markdata.remove(info.position);
			markAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
	                
	                break;  
	            case Menu.FIRST+2:  
	            	dbHepler.deleteBookMark(0, bookid);//全部删除
	            	markdata.clear();
	    			markAdapter.notifyDataSetChanged();
	    			adapter.notifyDataSetChanged();
               
	                break;  
	            
	           
	            
	            default:  
	                break;               
	          }  
	          
	         
	        
	        // Returns true for every item, so the selection counts as handled here.
	        return true;  
}  
	
    
    
     	 private void BindPage()
	     {
   		   // Shows the position as "current/total", e.g. "3/12".
   		   pageText.setText(Integer.toString(pageIndex)+"/"+Integer.toString(pageCount));
	     }
    	 
	    
	     
	     /**
	      * Shared by the page label and the jump button; opens a numbers-only input filled with
	      * the current page.
	      */
	     private OnClickListener onJumpClickListener =new OnClickListener(){

	            @Override
	            public void onClick(View v) {
	                final EditText edit = new EditText(context);
	                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
	                edit.setText(Integer.toString(pageIndex));
					
					new AlertDialog.Builder(context).setTitle("请输入要跳转的页数").setIcon(//
					android.R.drawable.ic_dialog_info).setView(//
					edit).setPositiveButton("跳转", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							int p = CFun.ParseInt(edit.getText().toString());
							// Clamps the page to 1..pageCount, e.g. 99 with 12 pages gives 12 and
							// 0 (or no number) gives 1. When pageCount is 0 the result is 1.
							if(p>pageCount)//超过总页数
		            		{
								p=pageCount;
		            		}
		            		if(p<1) //小于1
		            		{
		            			p=1;
		            		}
		            		pageIndex=p;
				            BindBook();//更新书籍
						}
					}).setNegativeButton(context.getString(R.string.cancel), null).show();
	   			
	            }
	     };
	     
	     /**
	      * Runs on the main thread, but every call starts a new thread for the load, and the
	      * results reach the views only through handler.
	      */
	     private void BindBook()//绑定书籍  目录
    	 {      
	    	 if(listdata!=null)
	    	 {
	    	 // Clears the page in place and refreshes the adapter, so the old rows vanish while
	    	 // the next page loads.
	    	 listdata.clear(); //清理原有容器
	    	 if(adapter!=null)
	    	 adapter.notifyDataSetChanged();
	    	 }
	    	dlog.show();
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Sends the book id as its decimal string, together with the 1-based page and
					// the page size.
					Directory dir = BookHelper.loadDir(bookid+"", pageIndex, pageSize, true);
					// Only a non-null Directory updates listdata and pageCount and posts
					// MSG_FINISH; a failed load posts MSG_NOCATALOG.
					if(dir!=null)
					{
						// Written on the worker thread and read by the handler after the message
						// arrives.
						listdata=dir.getList();
						pageCount=dir.getPageCount();
						handler.sendEmptyMessage(MSG_FINISH);//下载成功
					}
					else
						handler.sendEmptyMessage(MSG_NOCATALOG);
				}
			}).start();
    	
    	
    	 }
	     
	   
	     
	     //网络连接
	     private void showNotConnect()
	     {
	    	 offnetbar.setVisibility(View.VISIBLE);//弹出提示
	     }
	     
	     private void BindOnlineData()
	     {
	    	// Hides the bar first, so it reappears only when the connectivity check fails.
	    	offnetbar.setVisibility(View.GONE);	
	    	if (!Tools.IsConnectNet(context)) {
	    		showNotConnect();
				
			}
	    	else
	    	{
	    		listdata = null;
	    		
	    	}
	    		
	    	
	     }
	     
	    
}
