/*
 * Plain holder of public view references for one post row in a list. It covers the head picture
 * and tag, name, follow and tag labels, content, three image slots, the bean button, the liker
 * gallery with divider lines, the like and show-all labels, the comment list and three counters.
 * It has no behaviour. Whoever builds a row fills the fields and later reads them back instead of
 * searching the view tree again.
 */
package cn.valnovia.mamhao.adapter.bmq;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyGallery;

class ViewHolder {
		// 主布局
		public LinearLayout linear_weibo_main;
		// 圆头像
		public  HeadPicLableImageView layout_head;
		public CircleImageView iv_weibo_headpic;
		public TextView tv_weibo_usertag;
		
		// 昵称
		public TextView tv_weibo_name;
		// 关注
		public TextView tv_weibo_attentio;
		// 标签按钮
		public TextView tv_weibo_nameTag;
		// 微博内容
		public TextView tv_weibo_content;
		// 微博图片
		public ImageView iv_weibo_img0;
		public ImageView iv_weibo_img1;
		public ImageView iv_weibo_img2;
		// 微博图片布局
		public LinearLayout linear_weibo_img;
		// 微博图片统计，展开全文
		public TextView tv_weibo_imgcount;
		// 发豆按钮
		public  FrameLayout fra_weibo_send_beans ;
		public LinearLayout linear_like;
		// 发豆按钮
		public  Button bt_weibo_send_beans ;
		
		// 显示点赞人头像
		public MyGallery gallery_weibo_likemember;
		/**
		 * Divider views above and below the liker area.
		 */
		public View topline;
		public View bottomline;
		// 点赞按钮
		public TextView tv_weibo_likebtn;
		// 展示全部点赞人
		public TextView tv_weibo_showall;
		// 微博留言内容
		public ListView lv_weibo_msglist;
		
		/**
		 * Read, comment and recommend counters for the post.
		 */
		public TextView tv_weibo_list_readAmount;
		public TextView tv_weibo_list_commentAmount;
		public TextView tv_weibo_list_recommonAmount;
	}
