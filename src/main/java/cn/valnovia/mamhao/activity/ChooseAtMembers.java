/*
 * Lets the user pick a chat member to mention. It lists ChatActivity.activityInstance.chatUsers
 * minus the current member in a grid, and a tap returns that member's name and id to the caller.
 * It needs that ChatActivity instance to exist when initData runs.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.GroupAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ChooseAtMembers extends BaseActivity {

	@Override
	protected void initView() {
setContentView(R.layout.choose_chat_at_members);
		
		initTitleBar(getString(R.string.choose_at_person),Constant.DEFAULT_LEFT_BACK,null);
	}

	@Override
	protected void processClick(View v) {

	}
	private List<ChatUser> datas;
	@Override
	protected void initData() {
		datas =  new ArrayList<ChatUser>();
		// Filters out the signed-in member by comparing memberId with equals, so the grid lists
		// only other people.
		for(ChatUser user:ChatActivity.activityInstance.chatUsers){
			if(!user.getMemberId().equals(memberId)){
				datas.add(user);
			}
		}
		 GridView gridview_group = (GridView) findViewById(R.id.gridview_group);
		gridview_group.setAdapter(new GroupAdapter(memberId, context, datas));
		gridview_group.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view, int position,
					long id) {
				// Returns RESULT_OK with name and id from datas, which lines up with grid
				// positions because the adapter was given the same list. The caller's "pos" extra,
				// default 0, is echoed back so it can tell where to insert the mention.
				setResult(RESULT_OK, getIntent().putExtra("name", datas.get(position).getMemberName())
						.putExtra("id", datas.get(position).getMemberId()).putExtra("pos", getIntentExtra("pos", 0)));
				finish();
			}});
	}

}
