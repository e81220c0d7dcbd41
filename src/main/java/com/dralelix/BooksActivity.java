/*
 * Lists the books passed in the "books" extra, each with a checkbox, after first warning about and
 * removing any book whose availability date is later than today. Checking or unchecking a row adds
 * or removes that book in the shared AppConstants.alSelectedBooks. The download button closes the
 * screen only once that list is non-empty, and it leaves the selection in place. Back instead
 * plays a flip-out animation, flags the next screen for a flip-in, and clears the selection.
 */
package com.dralelix;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.common.AppConstants;
import com.dralelix.listeners.DataLoad;
import com.dralelix.utilities.Tools;

import java.util.ArrayList;

public class BooksActivity extends BaseActivity implements DataLoad {
	
	LinearLayout llBooks;
	ListView lvBooks;
	Button btnTeleCharger;
	ArrayList<BooKDao> aListBook;
	/**
	 * Today's date as text. Availability is decided by String.compareTo against bookdatedispo, so
	 * it is a character-by-character comparison of the two strings.
	 */
	private String strDate;
	int i = 0;

	@Override
	public void initialize() {
		llBooks = (LinearLayout) inflater.inflate(R.layout.books, null);
		llMiddle.addView(llBooks, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The extra must hold a non-null list, because initializeControls iterates it through
		// notPrepareBook.
		aListBook = (ArrayList<BooKDao>) getIntent().getSerializableExtra("books");
		// This must run before the adapter is built: notPrepareBook removes unavailable books from
		// aListBook, and BookAdapter sizes its selection array from the list it receives.
		initializeControls();
		lvBooks.setAdapter(new BookAdapter(aListBook));
		lvBooks.setDivider(getResources().getDrawable(R.drawable.img_divider_1));
		
		btnTeleCharger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppConstants.alSelectedBooks.size() == 0)
					showPopup(getResources().getString(R.string.telechargement), getResources().getString(R.string.veuillez_selectionners), AppConstants.NO_OPERATION, null, true, false);
				else {
					// finish() bypasses onBackPressed, so the chosen books stay in
					// AppConstants.alSelectedBooks.
					finish();
				}
			}
		});
		
	}
	
	/**
	 * Initializes the controls and warns about books not yet available
	 */
	private void initializeControls() {
		lvBooks = (ListView) llBooks.findViewById(R.id.lvBooks);
		btnTeleCharger = (Button) llBooks.findViewById(R.id.btnTeleCharger);
		lvBooks.setCacheColorHint(0);
		strDate = Tools.getCurrentDate();
		tvTittle.setText("LE MONDE SELON VOS ENVIES");
		btnPhoto.setVisibility(View.GONE);
		llTab.setVisibility(View.GONE);
		ArrayList<BooKDao> alNotPreBook = notPrepareBook(aListBook);
		if(alNotPreBook != null) {
			String msg  = getResources().getString(R.string.votre_carnet)+" ";
			// Titles, each wrapped in the arrow strings, get a ", " after each one only when there
			// are several. Example: books A and B give "A, B, ", which becomes "A, B" after the
			// trim. A single book gets no separator and no trim.
			for(int i = 0; i < alNotPreBook.size(); i++) {
				msg +=getResources().getString(R.string.left_arrow)+alNotPreBook.get(i).bookTitle+getResources().getString(R.string.right_arraow);
				if(alNotPreBook.size() > 1)
					msg +=", ";
			}
			// drop the trailing separator
			if(alNotPreBook.size() > 1)
				msg = msg.substring(0,msg.length()-2);
			msg +=" "+getResources().getString(R.string.sera_disponible)+" ";
			// The availability dates follow the same join-and-trim pattern in the same order, so
			// the n-th date belongs to the n-th title.
			for(int i = 0; i < alNotPreBook.size(); i++) {
				msg +=Tools.date(alNotPreBook.get(i).bookdatedispo);
				if(alNotPreBook.size() > 1)
					msg +=", ";
			}
			if(alNotPreBook.size() > 1)
				msg = msg.substring(0,msg.length()-2);
			msg +=".";
			showPopup(getResources().getString(R.string.alert), msg, AppConstants.NO_OPERATION, null, true, false);
			return;
		}
	}

	@Override
	public void onLoadData(Object object) {
		
	}

	@Override
	public void onError(Object object) {
		
	}

	@Override
	public void onParsingError(Object object) {
		
	}
	
	class BookAdapter extends BaseAdapter {

		ArrayList<BooKDao> listBook;
		/**
		 * Selection is kept per position in the adapter, not in the recycled row views. It is
		 * sized once, so the list length must not change afterwards.
		 */
		boolean bSelect[];

		public BookAdapter(ArrayList<BooKDao> vecBook) {
			this.listBook = vecBook;
			if(vecBook != null)
				bSelect = new boolean[vecBook.size()];
		}

		@Override
		public int getCount() {
			return listBook != null ? listBook.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.book_sel_cell, null);

			Button btnSelect = (Button) convertView.findViewById(R.id.btnSelect);
			TextView tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
			tvBookName.setText(listBook.get(position).bookTitle);
			
			// The background is always reset from bSelect because a recycled convertView still
			// shows the previous row's state.
			if(bSelect[position]) {
				btnSelect.setBackgroundResource(R.drawable.btn_checkbox_on);
			} else
				btnSelect.setBackgroundResource(R.drawable.btn_checkbox_off);
			
			btnSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// only books already available can be selected
					if(strDate.compareTo(listBook.get(position).bookdatedispo) >= 0) {
						// Each toggle keeps bSelect and the shared alSelectedBooks in step: off
						// removes the book and on adds it.
						if(bSelect[position]) {
							v.setBackgroundResource(R.drawable.btn_checkbox_off);
							AppConstants.alSelectedBooks.remove(listBook.get(position));
							bSelect[position] = !bSelect[position];
						} else {
							AppConstants.alSelectedBooks.add(listBook.get(position));
							bSelect[position] = !bSelect[position] ? true : false;
							v.setBackgroundResource(R.drawable.btn_checkbox_on);
						}
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Returns null, not an empty list, when every book is available. Unavailable books are
	 * collected first and removed from the caller's list afterwards, so the list is never modified
	 * during the for-each loop, which would throw ConcurrentModificationException.
	 */
	private ArrayList<BooKDao> notPrepareBook(ArrayList<BooKDao> vecBook) {
		ArrayList<BooKDao> notPrePareBook = null;
		
		for (BooKDao book : vecBook) {
			if(strDate.compareTo(book.bookdatedispo) < 0) {
				if(notPrePareBook == null)
					notPrePareBook = new ArrayList<BooKDao>();
				notPrePareBook.add(book);
			}
		}
		
		if(notPrePareBook != null) {
			for (BooKDao book : notPrePareBook) 
				vecBook.remove(book);
			return notPrePareBook;
		} else
			return notPrePareBook;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		boolean isBack = false;
		// Back is consumed and returns false. It runs the flip-out animation and calls
		// onBackPressed only once the animation ends. FLIP_ANIMATION makes the activity
		// resumed next, such as BonnesAddress, play its flip-in.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			AppConstants.forFlipAnimation = AppConstants.FLIP_ANIMATION;
			// These ActivitySwitcher angles are static and are set before animationOut, so they
			// also stay in effect for later ActivitySwitcher calls.
			ActivitySwitcher.animInAngle1 = -88;
			ActivitySwitcher.animInAngle2 = 0;
			ActivitySwitcher.animOutAngle1 = 0;
			ActivitySwitcher.animOutAngle2 = 88;
			ActivitySwitcher.animationOut(findViewById(R.id.flContainer),getWindowManager(),
				new ActivitySwitcher.AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						onBackPressed();
						overridePendingTransition(0, 0);
					}
				});
		}
		else
			isBack = super.onKeyDown(keyCode, event);
		return isBack;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing after super drops any selection when leaving by back, unlike the download
		// button.
		if (AppConstants.alSelectedBooks != null)
			AppConstants.alSelectedBooks.clear();
	}

}
