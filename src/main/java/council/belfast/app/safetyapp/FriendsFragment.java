/*
 * Lists the contacts the user has chosen and adds new ones from the system contact picker. Chosen
 * contact ids are kept as one colon-separated string in the default shared preferences under
 * AppState.SELECTED_CONTACT_IDS. loadContacts turns each id into a Contact by reading the phone
 * and email tables of the contacts provider, and ContactsAdapter shows each contact's name.
 * Tapping a row opens ContactDetailsFragment with that contact and the current tab. The header
 * button starts the picker, and onActivityResult appends the picked id, saves the string and
 * rebuilds the list. A swipe handler installed on each resume leads to confirmDelete, whose
 * listeners receive the row positions.
 */
package council.belfast.app.safetyapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import council.belfast.app.MCSApplication;
import council.belfast.app.config.AppState;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.ListTouchHandler;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.util.ArrayList;

/**
 * this is to show all contacts in my app using contacts.
 * 
 * 
 */
public class FriendsFragment extends ListFragment implements View.OnClickListener {

	/**
	 * Built in onCreate after the first load; its row count is always the current size of
	 * contacts.
	 */
	ContactsAdapter adapter;
	/**
	 * Row positions in the list are indexes into this list, which loadContacts appends to and
	 * onActivityResult clears before reloading.
	 */
	ArrayList<Contact> contacts = new ArrayList<Contact>();
	FragmentActivity activity;
	/**
	 * Assigned in onCreateView, so confirmDelete only works once the view exists.
	 */
	TEXT_MESSAGES messages;
	private Tab tab;
	private ImageView addContactsButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on activity, which onAttach has already set; the adapter is created afterwards
		// because its inflater field reads activity when it is constructed.
		loadContacts();
		adapter = new ContactsAdapter();
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.friends_option_layout, container,
				false);
		// Looked up before populateViews, which styles this button.
		addContactsButton = (ImageView) view.findViewById(R.id.add_contacts);
		addContactsButton.setOnClickListener(this);
		// Taken from the application-wide text table, which supplies the labels of the delete
		// dialog.
		messages = MCSApplication.textMessages;
		populateViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new ListTouchHandler is attached on every resume and serves as both the touch and the
		// scroll listener, so swipes and scrolling share one state.
		ListView list = getListView();
		final ListTouchHandler touchHandler = new ListTouchHandler(list,
				new ContactsSwipeCallback(this));
		list.setOnTouchListener(touchHandler);
		list.setOnScrollListener(touchHandler.makeScrollListener());
	}

	/**
	 * The dialog cannot be cancelled by tapping outside it or pressing back, so it closes only
	 * through one of its two buttons; the chosen positions go to ConfirmDeleteListener.
	 */
	void confirmDelete(String message, final int[] positions) {
		new AlertDialog.Builder(activity)

		.setTitle(messages.getCOMMON_ALERT()).setMessage(message)
				.setCancelable(false)
				.setNegativeButton(messages.getCANCEL_BUTTON(), new CancelDeleteListener(this))
				.setPositiveButton(messages.getOK_BUTTON(),
						new ConfirmDeleteListener(this, positions)).show();
	}

	private void populateViews(View view) {

		RelativeLayout relHeader = (RelativeLayout) view
				.findViewById(R.id.nestedtabs_header);
		String iconURL = "", bgColor = "", textColor = "";
		TextView titleLabel = (TextView) view.findViewById(R.id.home_frag_title);
		ImageView headerIcon = (ImageView) view.findViewById(R.id.header_icon);

		if (tab != null) {
			iconURL = tab.getICON_URL();
			bgColor = tab.getTAB_BG_COLOR();
			textColor = tab.getTAB_TEXT_COLOR();
		}
		// Clears the button's background drawable.
		addContactsButton.setBackgroundResource(0);
		int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.1);

		// Unlike the colour and icon lookups above, this call is outside the null check, so a tab
		// must be set before the view is built.
		titleLabel.setText(tab.getTAB_NAME());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		params.setMargins(0, 0, 0, 1);
		relHeader.setLayoutParams(params);

		if (bgColor != null && !bgColor.isEmpty()) {
			relHeader.setBackgroundColor(Color.parseColor(bgColor));
		} else
			relHeader.setBackgroundColor(Color.parseColor(MCSApplication.themeColor));

		// The add button is tinted only when the tab gives a text colour; otherwise the title and
		// icon turn white and the button keeps its own colours.
		if (textColor != null && !textColor.isEmpty()) {
			titleLabel.setTextColor(Color.parseColor(textColor));
			headerIcon.setColorFilter(Color.parseColor(textColor),
					PorterDuff.Mode.SRC_ATOP);
			addContactsButton.setColorFilter(Color.parseColor(textColor),
					PorterDuff.Mode.SRC_ATOP);

		} else {
			titleLabel.setTextColor(Color.WHITE);
			headerIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		}

		if (AppUtils.isNetworkAvailable(activity)
				&& URLUtil.isValidUrl(iconURL)) {
			Picasso.with(activity).load(iconURL)
					.placeholder(getResources().getDrawable(R.drawable.loading))
					.error(getResources().getDrawable(R.drawable.ic_launcher))
					.resize(height / 2, height / 2).centerCrop().into(headerIcon);
		} else
			headerIcon.setVisibility(View.GONE);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The details screen replaces the current content of realtabcontent and is added to the
		// back stack, so back returns to this list.
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		Fragment frag = null;

		// position indexes contacts in the same order the adapter draws them, so the tapped row's
		// contact is passed on together with this tab.
		frag = new ContactDetailsFragment();
		((ContactDetailsFragment) frag).setContact(contacts.get(position));
		((ContactDetailsFragment) frag).setTab(tab);

		transaction.replace(R.id.realtabcontent, frag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onClick(View viewClicked) {
		// Only the add-contacts button is handled; clicks on any other view do nothing.
		switch (viewClicked.getId()) {
		case R.id.add_contacts:
			pickContact();
			break;

		default:
			break;
		}

	}

	/**
	 * Caches a row's title and layout in the row's tag so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		private TextView title;
		private LinearLayout layout;
	}

	class ContactsAdapter extends BaseAdapter {

		/**
		 * Read when the adapter is constructed, so activity must already be attached.
		 */
		LayoutInflater inflater = activity.getLayoutInflater();

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; callers go to contacts by position instead, and the row
			// id is the position itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Inflates and tags a new row only when nothing is offered for reuse; a recycled row
			// gives back its holder through the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.simple_list_layout, null);
				holder.title = (TextView) convertView.findViewById(R.id.news_title);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.parent_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Style and text are applied on every call because a recycled row may hold another
			// contact's name.
			LayoutUtils.applyStyle(holder.layout);
			holder.title.setText(contacts.get(position).getName());
			return convertView;
		}

	}

	/**
	 * Appends one Contact per saved id without clearing the list first, so callers clear it before
	 * reloading, as onActivityResult does; the same id saved twice appears twice.
	 */
	public void loadContacts() {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String ids = settings.getString(AppState.SELECTED_CONTACT_IDS, "");
		// With nothing saved, no query runs and the list is left unchanged.
		if (!ids.isEmpty()) {
			ArrayList<String> idsList = new ArrayList<String>();

			// For example, "12:45" becomes the ids 12 and 45, and "12" becomes the single id 12.
			if (ids.contains(":")) {
				String idsArray[] = ids.split(":");
				for (int i = 0; i < idsArray.length; i++) {
					idsList.add(idsArray[i]);
				}
			} else
				idsList.add(ids);
			for (int i = 0; i < idsList.size(); i++) {
				String id = idsList.get(i);
				// A contact is added even if neither query returns rows, leaving its name and all
				// its details null.
				Contact contact = new Contact();
				contact.setId(id);
				ContentResolver cr = activity.getContentResolver();
				Cursor phones = null;
				Cursor emails = null;

				String phoneNumberProjection[] = new String[] {
						Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE };

				Logger.log(getClass(), "ID:" + id);

				// Selects the number, display name and type of every phone row that belongs to
				// this contact id.
				phones = cr.query(Phone.CONTENT_URI,
						phoneNumberProjection, Phone.CONTACT_ID
								+ " = ?", new String[] { id }, null);

				while (phones.moveToNext()) {

					String number = phones.getString(phones
							.getColumnIndex(Phone.NUMBER));

					System.out.println("phone:" + number);

					int type = phones
							.getInt(phones.getColumnIndex(Phone.TYPE));

					System.out.println("Type:" + type);
					String name = phones.getString(phones
							.getColumnIndex(Phone.DISPLAY_NAME));
					System.out.println("phone:" + name);
					// Each phone row sets the name again, so the last row's display name is kept.
					contact.setName(name);
					// Only mobile and home numbers are stored; a later row of the same type
					// overwrites an earlier one, and work or other numbers are only logged.
					switch (type) {
					case Phone.TYPE_MOBILE:
						Log.e(type + "(" + "mobile number" + ")", number);
						contact.setMobileNumber(number);
						break;
					case Phone.TYPE_HOME:
						Log.e(type + "(" + "home number" + ")", number);
						contact.setHomeNumber(number);
						break;
					case Phone.TYPE_WORK:
						Log.e(type + "(" + "work number" + ")", number);
						break;
					case Phone.TYPE_OTHER:
						Log.e(type + "(" + "other number" + ")", number);
						break;
					}

				}

				phones.close();

				String emailAddressProjection[] = new String[] {
						Email.ADDRESS, Email.TYPE };

				emails = cr.query(Email.CONTENT_URI,
						emailAddressProjection,
						Email.CONTACT_ID + " = ?",
						new String[] { id }, null);
				while (emails.moveToNext()) {

					String emailAddress = emails.getString(emails
							.getColumnIndex(Email.ADDRESS));

					int type = emails
							.getInt(emails.getColumnIndex(Email.TYPE));

					// Mobile-type and home-type addresses both go to the home email, and work
					// addresses to the work email; other types are only logged, and a later row of
					// a stored type overwrites an earlier one.
					switch (type) {
					case Email.TYPE_MOBILE:
						Log.e(type + "(" + "mobile number" + ")",
								emailAddress);
						contact.setHomeEmail(emailAddress);
						break;
					case Email.TYPE_HOME:
						Log.e(type + "(" + "home number" + ")", emailAddress);
						contact.setHomeEmail(emailAddress);
						break;
					case Email.TYPE_WORK:
						Log.e(type + "(" + "work number" + ")", emailAddress);
						contact.setWorkEmail(emailAddress);
						break;
					case Email.TYPE_OTHER:
						Log.e(type + "(" + "other number" + ")", emailAddress);
						break;
					}
					System.out.println("Email " + emailAddress
							+ " Email Type : " + type);

				}
				emails.close();
				// Each cursor is closed before the contact is added and the next id is read.
				contacts.add(contact);
			}
		}
	}

	/**
	 * Plain holder for one contact; every field stays null until loadContacts sets it.
	 */
	public class Contact {
		private String id;
		private String name;
		private String homeNumber;
		private String mobileNumber;
		private String homeEmail;
		private String workEmail;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHomeNumber() {
			return homeNumber;
		}

		public void setHomeNumber(String homeNumber) {
			this.homeNumber = homeNumber;
		}

		public String getMobileNumber() {
			return mobileNumber;
		}

		public void setMobileNumber(String mobileNumber) {
			this.mobileNumber = mobileNumber;
		}

		public String getHomeEmail() {
			return homeEmail;
		}

		public void setHomeEmail(String homeEmail) {
			this.homeEmail = homeEmail;
		}

		public String getWorkEmail() {
			return workEmail;
		}

		public void setWorkEmail(String workEmail) {
			this.workEmail = workEmail;
		}

	}

	private void pickContact() {
		// The permission result is only logged; the picker is launched with request code 1 whether
		// or not it is granted.
		boolean isPermissionGranted = AppUtils.isPermissionGranted(activity,
				Manifest.permission.READ_CONTACTS);
		Logger.log(getClass(), "isPermissionGranted:" + isPermissionGranted);
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, 1);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String ids = settings.getString(AppState.SELECTED_CONTACT_IDS, "");
		Logger.log(getClass(), "Before:" + ids);
		// without a picked contact the saved ids stay as they are
		String updatedIds = ids;
		if (ids.isEmpty() && data != null) {

			// The last path segment of the returned contact URI is used as the contact id; for
			// example, with "12" saved and 45 picked, the string becomes "12:45".
			updatedIds = data.getData().getLastPathSegment();
		} else if (data != null) {
			updatedIds = ids + ":" + data.getData().getLastPathSegment();
		}
		Logger.log(getClass(), "After:" + updatedIds);
		final SharedPreferences.Editor editor = settings.edit();
		// The string is written back even when nothing was picked, leaving it unchanged in that
		// case.
		editor.putString(AppState.SELECTED_CONTACT_IDS, updatedIds);
		editor.commit();
		// The list is cleared before reloading, because loadContacts only appends; the adapter is
		// then told to redraw from the new list.
		contacts.clear();
		loadContacts();

		Logger.log(getClass(), "Size of the list:" + contacts.size());
		adapter.notifyDataSetChanged();

	}

	/**
	 * Must be called before the view is built and before a row is tapped, since both the header
	 * and the details screen use this tab.
	 */
	public void setTab(Tab tab) {
		this.tab = tab;
	}
}
