/*
 * Chat popup with three tab panels and a list adapter, filled in onCreate with generated sample
 * entries. Sent messages are kept in the static GameData.sentMessages list, so refreshMessages can
 * rebuild the chat panel from it each time the activity is created. sendMessage appends the new
 * line to the panel directly and also stores it in that list. Clicks on the tab icons, the send
 * button and the close button all go to one ChatPopClickListener built with this activity. The
 * lists are cleared and the tab icon images are recycled in onDestroy.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPop extends Activity implements ResultListener {
	/**
	 * Set at construction, so field initializers and selectTab can use it as a Context before
	 * onCreate runs.
	 */
	Context context=this;
	ScrollView scrollView;
	LinearLayout msgLayout0;
	LinearLayout msgLayout1;
	LinearLayout msgLayout2;
	/** 当前选中的tab */
	int selectedTab=1;
	/** 当前录入的聊天内容 */
	String inputText="";
	
	/** 可输入区1 */
	EditText msgInput;
	/** 名称/常用语等显示区1 */
	TextView whoView0;
	/** 名称/常用语等显示区2 */
	TextView whoView1;
	/** 名称/常用语等显示区3 */
	TextView whoView2;
	/** 聊天显示控件 */
	TextView messageView;
	/** 名称列表 */
	ListView nameList;
	/** 发送按钮 */
	ImageView sendButton;
	/** 切换按钮1 */
	ImageView tabIcon0;
	/** 切换按钮2 */
	ImageView tabIcon1;
	/** 切换按钮3 */
	ImageView tabIcon2;
	/** 消息前的分隔线 */
	ImageView messageIcon;
	/** 关闭*/
	ImageView closeButton;
	/** tab也面板1 */
	LinearLayout tabLayout0;
	/** tab也面板2 */
	LinearLayout tabLayout1;
	/** tab也面板3 */
	LinearLayout tabLayout2;
	
	/** 适配器 */
	ChatAdapter adapter;
	/** 访问好友数据 */
	List visitors=new ArrayList();
	List infoList=new ArrayList();
	/** 常用语 */
	List commonPhrases =new ArrayList();
	/** 当前内容 */
	List chatHistory=new ArrayList();
	/** 系统消息 */
	List systemMessages =new ArrayList();
	/** 当前消息内容 */
	Map currentMessage=new HashMap();
	/**
	 * Empty input only shows a toast. Otherwise a divider image and a text line are added to
	 * msgLayout1, and the entry is stored so later refreshes show it again. The input box is not
	 * cleared afterwards.
	 */
	protected final void sendMessage(Context context){
		inputText=msgInput.getText().toString();
		if(inputText.length()>0){
			messageIcon=new ImageView(context);
			messageIcon.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.line));
			// Width and height wrap the content with weight 1, and the 4px top and bottom margins
			// space the dividers the same way refreshMessages does.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
			params.setMargins(0, 4, 0, 4);
			messageIcon.setLayoutParams(params);
			msgLayout1.addView(messageIcon);
			
			messageView=new TextView(context);
			messageView.setTextSize(20f);
			int color = Color.parseColor("#ff1E3A45");
			messageView.setTextColor(color);
			messageView.setText(msgInput.getText().toString());
			msgLayout1.addView(messageView);
			// The id here is the String "0", while the sample entries in onCreate use Integer ids.
			currentMessage=new HashMap();
			currentMessage.put("id","0");
			currentMessage.put("chat_con",msgInput.getText().toString());
			commonPhrases.add(currentMessage);
			// GameData.sentMessages is static, so this entry outlives the activity and is redrawn
			// by refreshMessages the next time the popup opens.
			GameData.sentMessages.add(currentMessage);
		} else{
			Toast.makeText(context,"请输入聊天内容",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Built during construction, before onCreate registers it on the views.
	 */
	View.OnClickListener tabClickListener=new ChatPopClickListener(this);
	@Override
	public final void onText(String message) {
		
	}
	
	@Override
	public final void onData(String message,HashMap data) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_pop);
		Log.w("onCreate", "onCreate");
		msgLayout0=(LinearLayout)this.findViewById(R.id.chat_msg0);
		msgLayout1=(LinearLayout)this.findViewById(R.id.chat_msg1);
		msgLayout2=(LinearLayout)this.findViewById(R.id.chat_msg2);
		msgInput=(EditText)this.findViewById(R.id.msg_con);
		sendButton=(ImageView)this.findViewById(R.id.send_msg);
		
		whoView0=(TextView)this.findViewById(R.id.chat_who0);
		whoView1=(TextView)this.findViewById(R.id.chat_who1);
		whoView2=(TextView)this.findViewById(R.id.chat_who2);
		
		tabIcon0=(ImageView)this.findViewById(R.id.tab0);
		tabIcon1=(ImageView)this.findViewById(R.id.tab1);
		tabIcon2=(ImageView)this.findViewById(R.id.tab2);
		closeButton=(ImageView)this.findViewById(R.id.close);
		
		tabLayout0=(LinearLayout)this.findViewById(R.id.ltab0);
		tabLayout1=(LinearLayout)this.findViewById(R.id.ltab1);
		tabLayout2=(LinearLayout)this.findViewById(R.id.ltab2);
		
		tabIcon0.setOnClickListener(tabClickListener);
		tabIcon1.setOnClickListener(tabClickListener);
		tabIcon2.setOnClickListener(tabClickListener);
		
		sendButton.setOnClickListener(tabClickListener);
		closeButton.setOnClickListener(tabClickListener);
		
		scrollView=(ScrollView)this.findViewById(R.id.scroll);
		scrollView.setSmoothScrollingEnabled(true);
		nameList=(ListView)this.findViewById(R.id.name_list);
		whoView0.setText("常用语");
		whoView1.setText("聊天");
		whoView2.setText("系统消息.....");
		
		// Each loop reuses the currentMessage field, so once onCreate ends it points at the last
		// system message built, with id 49.
		for(int i=0;i<50;i++){
			 currentMessage=new HashMap();
			 currentMessage.put("id", i);
			 currentMessage.put("chat_name","游客"+"游客游客"+i);
			 visitors.add(currentMessage);
		 }
		for(int i=0;i<2;i++){
			 currentMessage=new HashMap();
			 currentMessage.put("id", i);
			 currentMessage.put("chat_con","常用语句"+i);
			 commonPhrases.add(currentMessage);
		 }
		for(int i=0;i<50;i++){
			 currentMessage=new HashMap();
			 currentMessage.put("id", i);
			 currentMessage.put("chat_con","游客"+"游客游客"+i);
			 chatHistory.add(currentMessage);
		 }
		for(int i=0;i<50;i++){
			 currentMessage=new HashMap();
			 currentMessage.put("id", i);
			 currentMessage.put("chat_con","系统消息"+"系统消息"+"系统消息"+i);
			 systemMessages.add(currentMessage);
		 }
		
	   // The adapter is built before the tab is chosen, so the name list is filled when the panels
	   // become visible.
	   adapter =new ChatAdapter(this,this);
	   nameList.setAdapter(adapter);
	   // Tab 1 is the chat panel, which refreshMessages fills right after.
	   selectTab(1);
	   refreshMessages();
	}

	/**
	 * Removes every child first, so calling this again does not duplicate lines. It then adds a
	 * divider and a text line for each entry's "chat_con" value in GameData.sentMessages, in list
	 * order.
	 */
	private void refreshMessages() {
		msgLayout1.removeAllViews();
		  for(int i=0;i<GameData.sentMessages.size();i++){
			messageIcon=new ImageView(this);
			messageIcon.setImageDrawable(changeAcc.decodeBitmap(this, R.drawable.line));
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
			params.setMargins(0, 4, 0, 4);
			messageIcon.setLayoutParams(params);
			msgLayout1.addView(messageIcon);
			
			messageView=new TextView(this);
			messageView.setTextSize(20f);
			int color = Color.parseColor("#ff1E3A45");
			messageView.setTextColor(color);
			messageView.setText(((Map)GameData.sentMessages.get(i)).get("chat_con").toString());
			msgLayout1.addView(messageView);
		   }
	}

	/**
	 * All panels are hidden and all icons reset to their plain images before the chosen one is
	 * shown. An id outside 0 to 2 therefore leaves every panel hidden and no icon highlighted,
	 * while selectedTab still records that id.
	 */
	void selectTab(int id) {
		selectedTab=id;
		tabLayout0.setVisibility(View.GONE);
		tabLayout1.setVisibility(View.GONE);
		tabLayout2.setVisibility(View.GONE);
		
		tabIcon0.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.chat_cyy));
		tabIcon1.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.chat_jilu));
		tabIcon2.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.chat_xtxx));
		
		if(id==0){
			tabLayout0.setVisibility(View.VISIBLE);
			tabIcon0.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.chat_cyy_2));
		}else if(id==1){
			tabLayout1.setVisibility(View.VISIBLE);
			tabIcon1.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.chat_jilu_2));
		}else if(id==2){
			tabLayout2.setVisibility(View.VISIBLE);
			tabIcon2.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.chat_xtxx_2));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentMessage.remove(currentMessage);
		// The sample visitor entries are cleared when the popup closes.
		visitors.clear();
		visitors.remove(visitors);
		infoList.remove(infoList);
		commonPhrases.remove(commonPhrases);
		chatHistory.remove(chatHistory);
		systemMessages.remove(systemMessages);
		// The decoded tab icon images are passed to changeAcc.recycleImageView once the activity
		// is gone.
		changeAcc.recycleImageView(tabIcon0);
		changeAcc.recycleImageView(tabIcon1);
		changeAcc.recycleImageView(tabIcon2);
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the UI thread. The posted ScrollRunnable then runs after the messages
	 * already queued there.
	 */
	public static void scrollToBottom(final ScrollView scrollView, final View view) {
	    Handler handler = new Handler();
	    handler.post(new ScrollRunnable(scrollView,view));
	}
}
