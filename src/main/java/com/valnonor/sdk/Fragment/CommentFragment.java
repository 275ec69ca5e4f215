/*
 * Shows a paged list of comments for the user to browse, post to, like and sort by heat or time,
 * with an emoji panel for the input box. Each page is fetched from GetDataImpl on an AsyncTask and
 * appended to the shared datas list, which ListAdapter reads when drawing every row. The fields
 * pagecode, screen, isOver and isLoading carry the paging state between the scroll listener, the
 * sort popup, onResume and getdata. A reset sets pagecode to 1 and isOver to false before calling
 * getdata, and because a page-1 result clears datas first, a reset replaces the list instead of
 * extending it.
 */
package com.valnonor.sdk.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.ui.CommentActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.view.EmojiView;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends Fragment {
	
	private View containerView;//总视图
	private ListView list;
	private EditText edit_test;
	private ListAdapter adapter;
	/**
	 * True while the emoji panel sits inside frame; the emotion_start click flips it and adds or
	 * removes the panel to match.
	 */
	private boolean isShow = false;
	private EmojiView emojiView;
	private ImageView emotion_start;
	private FrameLayout frame;
	/**
	 * Rows that back ListAdapter; only getdata's result handler adds to it, and it is cleared in
	 * onResume or when a page-1 result arrives.
	 */
	private List<CommentResult.CBean.ListsBean> datas = new ArrayList<>();
	private TextView seed_comment;
	/**
	 * Set once the server reports the current page equals the total page count; from then on,
	 * reaching the bottom shows a toast instead of loading, until a reset clears it.
	 */
	private boolean isOver = false;
	/**
	 * One-based page number sent with each request; the scroll listener raises it before loading
	 * and getdata lowers it again when a later page comes back empty.
	 */
	private int pagecode = 1;
	// True while a page request is on its way; reaching the bottom then asks for no other page.
	private boolean isLoading = false;
	private TextView select_type;
    private PopupWindow popupWindow;
    /**
     * Sent unchanged to GetComment1 as the sort key, so a new value only takes effect on the next
     * getdata call.
     */
    private String screen="1";//0为按时间，1为按热度
    private ImageView comment_rule;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout, and every view, drawable and color below, are looked up by name through
		// MResource at runtime, so each name must exist in the app's resources.
		containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_comment"), container, false);
		initView();
		return containerView;
	}

	private void initView() {
        select_type = ((TextView)containerView.findViewById(MResource.getIdByName(getActivity(), "id", "select_type")));
        select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow();
                Drawable drawable = getResources().getDrawable(MResource.getIdByName(getActivity(), "drawable", "ttw_gift_mark"));
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its own minimum size first; the popup's dismiss listener swaps the other arrow
                // back in.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                select_type.setCompoundDrawables(null, null, drawable, null);
            }
        });

		 // Created once and reused for every open of the panel; a picked emoji is appended at the
		 // end of the input text.
		 emojiView = new EmojiView(getActivity(), new EmojiView.EmojiListener() {
			@Override
			public void selectEmoji(String s) {
				edit_test.append(s);
			}
		});
		frame = (FrameLayout) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "frame"));
		emotion_start = (ImageView) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "emotion_start"));
        comment_rule = (ImageView) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_rule"));
        comment_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),WebActivity.class);
				intent.putExtra("title","点评规则");
                intent.putExtra("url","http://sdk.example/sdkapicoupon2/Agreement/yz");
				startActivity(intent);
            }
        });
		emotion_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the panel also hides the soft keyboard so the panel does not share the
				// screen with it; closing it does not bring the keyboard back.
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (isShow){
					isShow = false;
					frame.removeAllViews();
					// setImageTintList exists only from API 21, so older devices keep the icon's
					// default color in both states.
					if (android.os.Build.VERSION.SDK_INT >= 21) {
						emotion_start.setImageTintList(ColorStateList.valueOf(Color.parseColor("#686868")));
					}
				}else {
					frame.addView(emojiView.getView());
					isShow = true;
					if (android.os.Build.VERSION.SDK_INT >= 21) {
						emotion_start.setImageTintList(ColorStateList.valueOf(Color.parseColor("#7048F1")));
					}
					if (getActivity().getCurrentFocus()!=null) {
						inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		edit_test = (EditText) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "edit_test"));
		list = (ListView) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
		adapter = new ListAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),CommentActivity.class);
				// The id is passed as a string and the whole row as a Serializable extra.
				intent.putExtra("id",datas.get(position).getId()+"");
				intent.putExtra("data",datas.get(position));
				startActivity(intent);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Kept between callbacks because onScrollStateChanged gets no position; e.g. first
			// visible 10, visible 5, total 15 gives 10 + 5 == 15, so the last row counts as
			// reached, while an empty list never does.
			boolean isLastRow = false;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load starts only when scrolling stops with the last row shown; e.g. pagecode 1
				// becomes 2 and getdata asks for page 2, and resetting isLastRow makes the next
				// load need a fresh reach of the bottom.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!isOver) {
						if (!isLoading) {
							pagecode++;
							getdata();
						}
					} else {
						Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
					}
					isLastRow = false;
				}
			}
		});

		seed_comment = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "seed_comment"));
		seed_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a completely empty box is refused; text of spaces alone is still sent.
				if (edit_test.getText().toString().equals("")){
					Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				}else {
					sumbit(edit_test.getText().toString());
				}
			}
		});
	}

    /**
     * Builds a new popup on every call with two sort entries, the third entry hidden; choosing one
     * dismisses it, stores the sort key, resets paging and reloads from page 1.
     */
    private void popwindow() {
        View view = LayoutInflater.from(getActivity())
                .inflate(MResource.getIdByName(getActivity(), "layout", "djq_select_type"), null);
        final TextView textViewPop1 = (TextView)view.findViewById(MResource.getIdByName(getActivity(), "id", "text_pop_1"));
        final TextView textViewPop2 = (TextView)view.findViewById(MResource.getIdByName(getActivity(), "id", "text_pop_2"));
        TextView textViewPop3 = (TextView)view.findViewById(MResource.getIdByName(getActivity(), "id", "text_pop_3"));
        textViewPop1.setText("热度");
        textViewPop2.setText("时间");
        textViewPop3.setVisibility(View.GONE);
        textViewPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                select_type.setText("按"+textViewPop1.getText().toString());
                screen="1";
                pagecode=1;
                isOver=false;
                getdata();
            }
        });
        textViewPop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                select_type.setText("按"+textViewPop2.getText().toString());
                screen="0";
                pagecode=1;
                isOver=false;
                getdata();
            }
        });
        try {
            popupWindow = new PopupWindow(view,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


            // Focusable and outside-touchable, together with the background drawable set below,
            // let a touch outside the popup close it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(
                    getResources().getColor(MResource.getIdByName(getActivity(), "color", "tranparent")));

            popupWindow.setBackgroundDrawable(dw);

            // 设置好参数之后再show

            int[] location = new int[2];

            select_type.getLocationOnScreen(location);

            popupWindow.showAsDropDown(select_type);
            // Clears the field and restores the first arrow drawable, so the sort label shows its
            // closed state whichever way the popup was dismissed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                    Drawable drawable = getResources().getDrawable(MResource.getIdByName(getActivity(), "drawable", "ttw_gift_mark1"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    select_type.setCompoundDrawables(null, null, drawable, null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	private void getdata() {
		// Set before the task starts and cleared when it finishes, so the scroll listener cannot
		// start a second page load meanwhile.
		isLoading = true;
		new AsyncTask<Void,Void,CommentResult>(){
			@Override
			protected CommentResult doInBackground(Void... params) {
				// Reads pagecode and screen when the background work runs, so it uses the values
				// set just before execute.
				return GetDataImpl.getInstance(getActivity()).GetComment1(pagecode,screen);
			}

			@Override
			protected void onPostExecute(CommentResult commentResult) {
				super.onPostExecute(commentResult);
				isLoading = false;
				// Only a non-empty list changes the rows; a null or empty result on page 1 leaves
				// datas as it was.
				if (commentResult!=null&&commentResult.getC()!=null&&commentResult.getC().getLists()!=null&&commentResult.getC().getLists().size()>0){
					if (pagecode==1){
						datas.clear();
					}
					datas.addAll(commentResult.getC().getLists());
					adapter.notifyDataSetChanged();
					// E.g. now_page 3 with total_page 3 marks the end; any other pair lets the
					// next bottom reach load one more page.
					if (commentResult.getC().getNow_page()==commentResult.getC().getTotal_page()){
						isOver = true;
					}
				} else if (pagecode > 1) {
					// A page that did not come is asked for again at the next bottom.
					pagecode--;
				}
			}
		}.execute();
	}

	/**
	 * Posts the text in the background; the server's message field b is toasted, and only when
	 * field a equals "1" is the input cleared, so failed text stays for another try.
	 */
	private void sumbit(final String s) {
		new AsyncTask<Void,Void,ABCResult>(){
			@Override
			protected ABCResult doInBackground(Void... params) {
				return GetDataImpl.getInstance(getActivity()).SumbitComment(s);
			}

			@Override
			protected void onPostExecute(ABCResult abcResult) {
				super.onPostExecute(abcResult);
				if (abcResult!=null&&getActivity()!=null){
					Toast.makeText(getActivity(), abcResult.getB(), Toast.LENGTH_SHORT).show();
				}
				if (abcResult!=null&&abcResult.getA().equals("1")){
					edit_test.setText("");
				}
			}
		}.execute();
	}

	/**
	 * Likes one comment by id; when field a equals "1" the row is marked liked and its count
	 * raised by one locally, without reloading the list.
	 */
	private void SumbitGood(final int position , final String id) {
		new AsyncTask<Void,Void,ABCResult>(){
			// The liked comment itself, so a reload in between marks no other row.
			final CommentResult.CBean.ListsBean item = datas.get(position);

			@Override
			protected ABCResult doInBackground(Void... params) {
				return GetDataImpl.getInstance(getActivity()).sumbitCommentGood(id);
			}

			@Override
			protected void onPostExecute(ABCResult abcResult) {
				super.onPostExecute(abcResult);
				if (abcResult!=null&&getActivity()!=null){
					Toast.makeText(getActivity(), abcResult.getB(), Toast.LENGTH_SHORT).show();
					if (abcResult.getA().equals("1")){
						item.setIsgood(1);
						item.setGood(item.getGood()+1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
	}

	/**
	 * Runs on first display as well as on each return, so it is both the first load and a full
	 * reload; rows are cleared and the list redrawn at once, before the new page 1 arrives.
	 */
	@Override
	public void onResume() {
		super.onResume();
		datas.clear();
		adapter.notifyDataSetChanged();
		pagecode=1;
		isOver=false;
		getdata();
	}

	/**
	 * Reads datas directly and uses the position as the item id, so ids shift whenever the list is
	 * reloaded.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call fills a new row from datas at this position, finding each view by its
			// resource name.
			View v = ViewGroup.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "comment_item"), null);
			ImageView user_icon = v.findViewById(MResource.getIdByName(getActivity(), "id", "user_icon"));
			Util.loadImage(datas.get(position).getAvatar(),user_icon,1);

			TextView user_name = v.findViewById(MResource.getIdByName(getActivity(), "id", "user_name"));
			user_name.setText(datas.get(position).getFull_name());

			TextView time = v.findViewById(MResource.getIdByName(getActivity(), "id", "time"));
			time.setText(datas.get(position).getCreatetime());

			TextView comment_content = v.findViewById(MResource.getIdByName(getActivity(), "id", "comment_content"));
			comment_content.setText(datas.get(position).getContent());

			ImageView comment_good = v.findViewById(MResource.getIdByName(getActivity(), "id", "comment_good"));
			// Only a liked comment is tinted; other rows keep the icon's layout color, and below
			// API 21 liked rows look the same as the rest.
			if (datas.get(position).getIsgood()==1){
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					comment_good.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff0000")));
				}
			}

			TextView comment_good_number = v.findViewById(MResource.getIdByName(getActivity(), "id", "comment_good_number"));
			comment_good_number.setText(datas.get(position).getGood()+"");

			View comment_reply_number = v.findViewById(MResource.getIdByName(getActivity(), "id", "comment_reply_number"));
			// Tapping the reply count opens the same detail screen with the same extras as tapping
			// the row.
			comment_reply_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),CommentActivity.class);
					intent.putExtra("id",datas.get(position).getId()+"");
					intent.putExtra("data",datas.get(position));
					startActivity(intent);
				}
			});

			comment_good.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the position and id this row was drawn with; SumbitGood keeps the row
					// object taken at that position.
					SumbitGood(position,datas.get(position).getId()+"");
				}
			});

			ImageView vip_image = v.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image"));
			TextView comment_good_image = (TextView) v.findViewById(MResource.getIdByName(getActivity(), "id", "comment_good_image"));
			// Levels 1 and 2 each show their own badge with the coin reward text; any other level
			// leaves the badge as the layout defines it.
			if(datas.get(position).getLevel() ==1){
				comment_good_image.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "pic_reward_1_level"));
                comment_good_image.setVisibility(View.VISIBLE);
                comment_good_image.setText("奖励"+datas.get(position).getGoldcoin()+"平台币");
			}
			if(datas.get(position).getLevel() ==2){
				comment_good_image.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "pic_reward_2_level"));
                comment_good_image.setVisibility(View.VISIBLE);
                comment_good_image.setText("奖励"+datas.get(position).getGoldcoin()+"平台币");
			}

            final ImageView vip_image2 = v.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image2"));
            vip_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),WebActivity.class);
                    intent.putExtra("title","用户头衔等级说明");
                    intent.putExtra("url","http://sdk.example/sdkapicoupon2/Agreement/tx");
					startActivity(intent);
                }
            });

            vip_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),WebActivity.class);
                    intent.putExtra("title","用户头衔等级说明");
                    intent.putExtra("url","http://sdk.example/sdkapicoupon2/Agreement/tx");
					startActivity(intent);
                }
            });
			// The title icon is hidden when the picture string is null or empty, so rows without
			// one take no space for it.
			if (datas.get(position).getVippic()!=null&&!datas.get(position).getVippic().equals("")){
				Util.loadImage(datas.get(position).getVippic(),vip_image2,0);
			}else {
				vip_image2.setVisibility(View.GONE);
			}

			// Each step of the nested paypic value is checked for null before use, and the icon is
			// hidden if any step is missing or the picture is empty.
			if (datas.get(position).getPaypic()!=null&&datas.get(position).getPaypic().getPic()!=null&&!datas.get(position).getPaypic().getPic().equals("")){
				Util.loadImage(datas.get(position).getPaypic().getPic(),vip_image,0);
			}else {
				vip_image.setVisibility(View.GONE);
			}
			return v;
		}
	}
}
