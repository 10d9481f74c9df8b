/*
 * Text field that opens a SearchableListDialog of its adapter's items on each touch release and
 * writes the choice back as its text. Setters store the title, buttons, input type, IME option and
 * icon state in fields. onShowSearchListDialog applies them to a new dialog each time it opens.
 * The dialog reports back through onSearchableItemClicked for a single pick, or through
 * onSearchableItemSelectedChange for checked items, which are joined with ";". The context must
 * lead to a FragmentActivity, whose fragment manager shows the dialog.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.evvoto.cateringsaas_tablet.R;

import java.util.ArrayList;
import java.util.List;

public class SearchableEditText extends EditText implements
		View.OnTouchListener, SearchableListDialog.SearchableItem {

	public static final int NO_ITEM_SELECTED = -1;
	@SuppressWarnings("rawtypes")
	private List _items;
	private boolean _isDirty;
	private ArrayAdapter _arrayAdapter;
	private boolean _isFromInit;
	private String _strHintText;
	private Context _context;
	
	private boolean bMultipleSelect = false; 
	private boolean bIconified=true;
	OnItemSelectChanged _onItemSelectChanged = null;
	
	Integer[]  listCheckeds = null;
	
	/**
	 * Position of the last single pick. It stays at -1, the same value as NO_ITEM_SELECTED, until
	 * onSearchableItemClicked runs.
	 */
	private int sel_position = -1;
	
    static final int SETFLAG_ICON = 1;
    static final int SETFLAG_INPUT_TYPE = 2;
    static final int SETFLAG_IMEOPT = 4;
    
    /**
     * Bit mask of SETFLAG_* values that records which overrides were set explicitly. Each set bit
     * makes onShowSearchListDialog apply the stored value after the defaults.
     */
    private int SETFlags = 0;
    
    private int intputType=0;
    private boolean iconifiedSetting=false;
    private int  imeOption = 0;
    
    
	public SearchableEditText(Context context) {
		super(context);
		this._context = context;
		init();
	}
	public interface OnItemSelectChanged{
		
		void onSearchableItemSelectedChange(GridView gridView, Object item, int position);
	}

	public SearchableEditText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this._context = context;

		init();
	}

	public SearchableEditText(Fragment mContext) {
		super(mContext.getContext());
		this._context = mContext.getContext();

		init();
	}

	public void setOnItemSelectChanged(OnItemSelectChanged onChanged) {
		_onItemSelectChanged = onChanged;
	}

	public SearchableEditText(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		this._context = _context;
		// The hint text is read here, before init(), so init() can build a one-item hint adapter;
		// the other constructors leave it null and start with no adapter.
		TypedArray a = _context.obtainStyledAttributes(attrs,
				R.styleable.SearchableSpinner);
		final int N = a.getIndexCount();
	
		for (int i = 0; i < N; ++i) {
			
			int attr = a.getIndex(i);

			// first attribute of SearchableSpinner holds the hint text
			if (attr == 0) {
				_strHintText = a.getString(attr);
			} 
		}
		a.recycle();

		init();
	}
	
	public void setMultipleSelect(boolean bMultipleSelect)
	{
		this.bMultipleSelect = bMultipleSelect;
	}

	private void init() {
		_items = new ArrayList();
		this.setOnTouchListener(this);
		if (!TextUtils.isEmpty(_strHintText)) {
			ArrayAdapter adapter = new ArrayAdapter(_context,
					android.R.layout.simple_list_item_1,
					new String[] { _strHintText });
			_isFromInit = true;
			setAdapter(adapter);
		}
	}
	
	
	@Override
    public void setInputType (int type){
		 // The type is not passed to the EditText. It is kept only for the dialog, where the flag
		 // makes it replace getInputType().
		 SETFlags = SETFlags | SETFLAG_INPUT_TYPE;
		 this.intputType = type;
	 }
	 public void setIconified(boolean bFlag){
		SETFlags = SETFlags | SETFLAG_ICON;
		this.iconifiedSetting = bFlag;
	}
	 
	 public void setIMEOption (int opt){
		 SETFlags =  SETFlags | SETFLAG_IMEOPT;
		 this.imeOption = opt;
	 }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onShowSearchListDialog();
		}
		// Returning true consumes every event, so the EditText never handles the touch itself and
		// a tap opens the dialog instead of placing the cursor.
		return true;
	}

	@SuppressWarnings("unchecked")
	public void onShowSearchListDialog() {
		// Nothing happens until an adapter is set. Its items are copied into _items on every open,
		// so the dialog shows the adapter's current contents.
		if (_arrayAdapter != null) {
			_items.clear();
			for (int i = 0; i < _arrayAdapter.getCount(); i++) {
				_items.add(_arrayAdapter.getItem(i));
			}
	
			final SearchableListDialog _searchableListDialog = SearchableListDialog.newInstance(_items);
			_searchableListDialog.setOnSearchableItemClickListener(this);
			
			if (strTitle != null) {
				_searchableListDialog.setTitle(strTitle);
			}
			_searchableListDialog.setInputType(this.getInputType());
			_searchableListDialog.setIconified(bIconified);
			_searchableListDialog.setMultipleSelect(bMultipleSelect);
			
            // The flagged overrides run after the defaults above, so an explicit setInputType,
            // setIMEOption or setIconified call wins; for example, setIconified(false) replaces
            // bIconified.
            if ((SETFlags & SETFLAG_INPUT_TYPE)!= 0){
                _searchableListDialog.setInputType(intputType);
            }

            if ((SETFlags & SETFLAG_IMEOPT)!=0){
                _searchableListDialog.setIMEOption(imeOption);
            }

            if ((SETFlags & SETFLAG_ICON)!=0){
                _searchableListDialog.setIconified(this.iconifiedSetting);
            }
            // Cleared on each open, so getCheckedItems() returns null unless the built-in positive
            // button of this opening stores a result.
            listCheckeds = null;
			if (bMultipleSelect == false)
			{
				// The current text is handed to the dialog as its preset value. In multiple mode
				// it is passed as the checked-item text instead.
				_searchableListDialog.setDefault(getText().toString());
			}
			else 
			{
				_searchableListDialog.setCheckedItems(getText().toString());
			}
			
			
			if (strNegativeButton != null && onNegativeButton != null){
				
				_searchableListDialog.setNegativeButton(strNegativeButton, onNegativeButton);
			}
			
			// A caller's listener replaces the built-in write-back, which is used only when just a
			// button text was given. Without a button text, no positive button is set.
			if (strPositiveButtonText!= null && onClickListener != null) {
				_searchableListDialog.setPositiveButton(strPositiveButtonText, onClickListener);
			}else if (strPositiveButtonText != null) {
			
				_searchableListDialog.setPositiveButton(strPositiveButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bMultipleSelect == false)
						{
							setText(_searchableListDialog.getSearchText());
						}
						else 
						{
							listCheckeds = _searchableListDialog.getCheckedItems();
							setText(_searchableListDialog.getCheckedItemsText());
						}
					}
				});
			}
			
			if (onSearchTextChanged != null){
				_searchableListDialog.setOnSearchTextChangedListener(onSearchTextChanged);
			}
			// The context is unwrapped because getSupportFragmentManager exists only on
			// FragmentActivity.
			FragmentActivity activity = scanForActivity(_context);
			_searchableListDialog.show(activity.getSupportFragmentManager(), "TAG");
		}
	}

	public void setAdapter(SpinnerAdapter adapter) {
		// Accepts only an ArrayAdapter; any other SpinnerAdapter fails the cast.
		_arrayAdapter = (ArrayAdapter) adapter;
	}
	
	
	public Integer[] getCheckedItems()
	{
		return listCheckeds;
	}
	
	public void setText(String text) {
		super.setText(text);
	}

	@Override
	public void onSearchableItemClicked(Object item, int position) {
		setText(item.toString());
		sel_position = position;

		// The adapter is reassigned and the text set again only on the first pick.
		if (!_isDirty) {
			_isDirty = true;
			setAdapter(_arrayAdapter);
			setText(item.toString());
		}

	}
	
		
	public int getClickedItem() {
			return sel_position;
	}

	public void setSearchInputType (int type){
		this.setInputType(type);
	}

	@Override
	public void onSearchableItemSelectedChange(GridView mList, Object object, int position) {
		// The external listener is told first. The text is then rebuilt from every checked cell in
		// grid order: with [A, B, C] and cells 0 and 2 checked it becomes "A;C", and it is empty
		// when nothing is checked.
		if (_onItemSelectChanged != null)
		{
			_onItemSelectChanged.onSearchableItemSelectedChange(mList, object, position);
		}
		
		StringBuilder stringBuilder = new StringBuilder();
		for (int i=0; i < mList.getCount(); i++)
		{
			if (mList.isItemChecked(i))
			{
				if (stringBuilder.length() != 0)
				{
					stringBuilder.append(";");
				}		
				
				stringBuilder.append(mList.getItemAtPosition(i).toString());
			}
		}
		setText(stringBuilder.toString());
	}
	public void setAdapter (String[] items){
		this.setAdapter( new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, items));
	}
	String strTitle ;
	String strNegativeButton = null;
	String strPositiveButtonText;
	
	
	DialogInterface.OnClickListener onNegativeButton;
	DialogInterface.OnClickListener onClickListener;
	
	SearchableListDialog.OnSearchTextChanged onSearchTextChanged;
	public void setTitle(String strTitle) {
	    this.strTitle = strTitle;
	}
	
	public void setPositiveButton(String strPositiveButtonText){
		this.strPositiveButtonText = strPositiveButtonText;
	}
	
	public void setPositiveButton(String strPositiveButtonText,
			DialogInterface.OnClickListener onClickListener){
		this.strPositiveButtonText = strPositiveButtonText;
		this.onClickListener = onClickListener;
	}
	
	public void setNegativeButton(String strNegativeButton,
			DialogInterface.OnClickListener onNegativeButton){
		this.strNegativeButton = strNegativeButton;
		this.onNegativeButton = onNegativeButton;
	}
	
	public void setOnSearchTextChangedListener(
			SearchableListDialog.OnSearchTextChanged onSearchTextChanged){
		this.onSearchTextChanged = onSearchTextChanged;
	 }
	
	/**
	 * Recurses through getBaseContext() until a FragmentActivity is found. A null context, or one
	 * that is not a ContextWrapper, ends the search with null.
	 */
	private FragmentActivity scanForActivity(Context cont) {
	    if (cont == null)
	        return null;
	    else if (cont instanceof FragmentActivity)
	        return (FragmentActivity)cont;
	    else if (cont instanceof ContextWrapper)
	        return scanForActivity(((ContextWrapper)cont).getBaseContext());

	    return null;
	}
}
