/*
 * Feeds a dropdown of saved login accounts, with one extra control row after the last account.
 * Rows below the list size show one account each. The row at the list size holds the edit, add and
 * confirm bars. The mIsEdit flag is shared by all rows: the control row toggles it and calls
 * notifyDataSetChanged, so every row is rebuilt with delete icons shown or hidden and with account
 * taps enabled or ignored. A confirmed delete calls SelectListener.removeAccount with the entry
 * and then removes it from the caller's own list.
 */
package com.valrovan.official.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.DateUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {
	/**
	 * These two view-type values are compared only in getView, to tell account rows from the
	 * control row.
	 */
	private final int NORMAL_ITEM = 101;
	private final int EDIT_ITEM = 100;
	/**
	 * This is the list object passed to the constructor, not a copy, so a confirmed delete also
	 * shrinks the caller's list.
	 */
	private final List<UserBean> iRecord;
	private final Context mContext;
	/**
	 * Starts false and is flipped by the edit and confirm bars of the control row. It decides
	 * whether delete icons show and whether tapping an account selects it.
	 */
	private boolean mIsEdit;
	private final SelectListener mSelectListener;
	/**
	 * select fires on an account tap outside edit mode, addAccount on the add bar, finish when the
	 * confirm bar leaves edit mode, and removeAccount just before a confirmed entry leaves the
	 * list.
	 */
	public static interface SelectListener{
		void select(UserBean data);
		void addAccount();
		void finish();
		void removeAccount(UserBean user);
	}
	public DropdownAdapter(List<UserBean> record, Context context, SelectListener selectListener) {
		iRecord = record;
		mContext = context;
		mSelectListener = selectListener;
	}
	
	@Override
	public int getCount() {
		// The extra one is the control row. With three accounts the count is 4: positions 0 to 2
		// are accounts and position 3 is the control row.
		return 1 + iRecord.size();
	}
	@Override
	public UserBean getItem(int position) {
		return iRecord.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the last position, which equals the list size (3 when there are three accounts), is
		// the control row.
		if (position == iRecord.size()) {
			return EDIT_ITEM;
		} else {
			return NORMAL_ITEM;
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		// The control row is inflated again on every call and never reuses convertView, so its
		// bars always match the current mIsEdit.
		if (getItemViewType(position) == EDIT_ITEM) {
			view  = initEditItem();
		} else {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = initNormalItem(holder);
			} else {
				// A recycled view may be a control row, whose tag is an EditViewHolder, so a new
				// account row is inflated rather than cast.
				if (!(convertView.getTag() instanceof ViewHolder)) {
					holder = new ViewHolder();
					convertView = initNormalItem(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			}
			if (holder != null) {
				holder.delete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						View delete = View.inflate(mContext, ResourcesUtil.get().getLayout("ln5_account_delete_dialog"), null);
						final AlertDialog mDialog = new AlertDialog.Builder(mContext, ResourcesUtil.get().getStyle("Theme_Transparent")).setView(delete).setCancelable(false).create();
						delete.findViewById(ResourcesUtil.get().getId("ln5_btn_delete_cancel")).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						delete.findViewById(ResourcesUtil.get().getId("ln5_btn_delete_confirm")).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The listener runs before the removal so it still gets the entry.
								// The position is the one captured when the row was bound, and
								// notifyDataSetChanged then rebinds the rows whose positions
								// shifted.
								mSelectListener.removeAccount(iRecord.get(position));
								iRecord.remove(position);
								notifyDataSetChanged();
								mDialog.dismiss();
							}
						});
						mDialog.show();
					}
				});
				holder.account.setText(iRecord.get(position).getAccount());
				long last_time = iRecord.get(position).getLast_time();
				// A last_time of 0 shows the label prefix with no date after it.
				holder.lastLoginTime.setText("上次登录 " + (last_time == 0 ? "" :DateUtil.timeMillis2Date(last_time)));
				// Account type 3 gets the phone icon and type 2 the normal icon, with a variant
				// when isHideAllValroVan is set. Any other value gets the guest icon.
				if (iRecord.get(position).getAccount_type() == 3) {
					holder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_icon_phone_account"));
				} else if (iRecord.get(position).getAccount_type() == 2) {
					if (ValroVanContext.initResultBean.isHideAllValroVan) {
						holder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_icon_normal_no_ln_account"));
					} else {
						holder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_icon_normal_account"));
					}
				} else {
					holder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_icon_guest_account"));
				}
				// Only the first account row shows showAccountList. On that row the
				// ln5_imv_account_list view inside the item is also hidden.
				holder.showAccountList.setClickable(false);
				if (position == 0) {
					holder.showAccountList.setVisibility(View.VISIBLE);
					convertView.findViewById(ResourcesUtil.get().getId("ln5_imv_account_list")).setVisibility(View.GONE);
				} else {
					holder.showAccountList.setVisibility(View.GONE);
				}
				holder.root.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// In edit mode a tap on the row body does nothing, so only the delete icon
						// acts.
						if(!mIsEdit) {
							mSelectListener.select(iRecord.get(position));
						}
						
					}
				});
			}
			
			view = convertView;
		}
		
		return view;
	}
	/**
	 * Inflates an account row, caches its child views in the given holder, and tags the view with
	 * it so getView can reuse the row later.
	 */
	private View initNormalItem(ViewHolder holder) {
		View view = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln5_login_account_item"), null);
		holder.account = (TextView) view.findViewById(ResourcesUtil.get().getId("ln5_tv_login_quick_account"));
		holder.lastLoginTime = (TextView) view.findViewById(ResourcesUtil.get().getId("ln5_tv_login_quick_last_date"));
		holder.loginType = (ImageView) view.findViewById(ResourcesUtil.get().getId("ln5_img_login_quick_account_type"));
		holder.showAccountList = (LinearLayout) view.findViewById(ResourcesUtil.get().getId("ln5_ly_show_account_list"));
		holder.delete = (ImageView) view.findViewById(ResourcesUtil.get().getId("ln5_imv_account_delete"));
		holder.root = (RelativeLayout) view.findViewById(ResourcesUtil.get().getId("ln5_rly_account_item_root"));
		view.setTag(holder);
		return view;
	}
	/**
	 * Builds the control row. It shows the confirm bar in edit mode and the edit bar otherwise,
	 * and wires the three click handlers that drive mIsEdit and the listener.
	 */
	private View initEditItem() {
		EditViewHolder holder = new EditViewHolder();
		View view = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln5_login_account_edit_item"), null);
		holder.deleteLayout = (LinearLayout) view.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar_edit"));
		holder.addLayout = (LinearLayout) view.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar_add"));
		holder.editLayout = (LinearLayout) view.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar"));
		holder.confirmLayout = (LinearLayout) view.findViewById(ResourcesUtil.get().getId("ln5_account_edit_confirm"));
		view.setTag(holder);
		holder.deleteLayout.setClickable(true);
		if (mIsEdit) {
			holder.confirmLayout.setVisibility(View.VISIBLE);
			holder.editLayout.setVisibility(View.GONE);
		} else {
			holder.confirmLayout.setVisibility(View.GONE);
			holder.editLayout.setVisibility(View.VISIBLE);
		}
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling here and then refreshing rebuilds every row, which reveals the delete
				// icons and swaps the edit bar for the confirm bar.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
			}
		});
		holder.addLayout.setClickable(true);
		holder.addLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				mSelectListener.addAccount();
				
			}
		});
		holder.confirmLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips edit mode back off, refreshes the rows, then tells the listener that
				// editing is finished.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
				mSelectListener.finish();
			}
		});
		return view;
	}
	
	/**
	 * Tagged on the control row. It is never read back, but its type lets getView reject this row
	 * as a recycled account row.
	 */
	static class EditViewHolder {
		LinearLayout deleteLayout;
		LinearLayout addLayout;
		LinearLayout editLayout;
		LinearLayout confirmLayout;
	}
	
	/**
	 * Child views of one account row, kept as the view's tag so a recycled row is rebound without
	 * new lookups.
	 */
	static class ViewHolder {
		TextView account;
		TextView lastLoginTime;
		ImageView loginType;
		LinearLayout showAccountList;
		ImageView delete;
		RelativeLayout root;
	}

}
