/*
 * Shows a modal desk picker as a Dialog around a GridView backed by DeskAdapter, and reports
 * clicks, Done and Cancel to an onDeskClickListener. show() creates the dialog and calls
 * loadDeskView(). loadDeskView() rebuilds the category map from LocalCacher's desk map, then fills
 * the adapter from that map. When the map is empty it fills the adapter with numbered desks 1 up
 * to Setting.getDeskMax() instead. Open orders are grouped by desk number and check code, so each
 * desk shows either its orders or an idle tile. updateDeskStatus() then disables or preselects
 * tiles based on current_option and current_orderid, so setFlags() and setSelectMode() take effect
 * only when called before show() or a category click.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.evvoto.appdata.DeskAdapter;
import cn.evvoto.appdata.Setting;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeskSelecter {

	Activity mActivity = null;
	View rootView = null;
	DeskAdapter _dskadapter = null;
	Button btnDone;
	Button btnCancel;
	
	/**
	 * Values for current_option. Only updateDeskStatus() reads them, to decide which tiles are
	 * disabled or preselected.
	 */
	public static final int OPTION_NONE=0;
	public static final int OPTION_CHANGEDESK=1;
	public static final int OPTION_SELECTMEGER=2;
	public static final int OPTION_MOVEDISHESTODESK=3;
	
	/**
	 * Bit flags held in flags. DESK_LIVE loads open orders and reservations, DESK_WITHOUT_TAW
	 * drops the desk-0 tile, and DESK_MIME takes orders from getOrdersList for the current worker
	 * id.
	 */
	public static final int DESK_LIVE=1;
	public static final int DESK_WITHOUT_TAW=2;
	public static final int DESK_MIME=4;
	
	
	/**
	 * Check code of the order being acted on, where -1 matches no order. updateDeskStatus() looks
	 * it up with LocalCacher.getOrder and compares it with TagData.id. addToView() adds the tile
	 * with the same check code already selected.
	 */
	long current_orderid = -1;
	/**
	 * Secondary text for idle tiles. It stays empty unless setFlags() set DESK_LIVE.
	 */
	String idle_label = "";
	onDeskClickListener listener = null;
	int flags=0;
	
	/**
	 * Desk entries from LocalCacher.getCurrentMallDeskMap(), where "c" is the category and "i" the
	 * desk number. deskcatmap groups the same objects by category. reseverMap holds desk numbers
	 * whose reservation customtime is still in the future.
	 */
	JSONArray deskidmap=null;
	Map<String,ArrayList<JSONObject>> deskcatmap= new HashMap<String,ArrayList<JSONObject>>();
	Set<Integer>     reseverMap= new HashSet<Integer>();
	
	/**
	 * Category picked with the dc2..dc7 buttons. Null means all desks, which is what dc1 selects.
	 */
	String desk_category=null;
	
	int current_option=OPTION_NONE;
	GridView view;
	
	Dialog _parentDialog=null;
	public interface onDeskClickListener{
		void onDone();
		void onDeskClick(int deskidx);
		void onCancel();
	}

	public void setListener(onDeskClickListener _l){
		listener = _l;
	}
	public DeskSelecter(Activity a) {
		mActivity = a;
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		rootView = layoutInflater.inflate(R.layout.deskselecter, null);
		view = (GridView) findViewById(R.id.deskview);
		_dskadapter = new DeskAdapter(mActivity);
		_dskadapter.setbSmall(true);
		view.setAdapter(_dskadapter);
		
		btnDone = (Button) findViewById(R.id.btnDone);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter selection is updated first, so onDeskClick sees the new state when
				// it enables Done.
				_dskadapter.setSelect(position);
				DeskAdapter.TagData item = (DeskAdapter.TagData) _dskadapter.getItem(position);
				if(item!=null){
					onDeskClick(item);
				}
				
			}
		});
		
		// dc1 clears the filter, while dc2..dc7 filter by their own text, which reloadDeskSetting
		// sets to a category name. Every click rebuilds the whole grid through loadDeskView().
		int id []={R.id.dc1,R.id.dc2,R.id.dc3,R.id.dc4,
				       R.id.dc5,R.id.dc6,R.id.dc7};
		for(int i=0;i<id.length;++i){
			View v = findViewById(id[i]);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getId()==R.id.dc1)
						desk_category=null;
					else{
						RadioButton btn=(RadioButton) v;
						desk_category=btn.getText().toString();
					}
					loadDeskView();
				}
			});
		}
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCancel();
				
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOptionDone();
				
			}
		});
	}

	/**
	 * Replaces all flags instead of OR-ing them in. idle_label is recomputed here, so it follows
	 * the last call.
	 */
	public void setFlags(int bits){
		flags=bits;
		if((flags&DESK_LIVE)==DESK_LIVE){
			idle_label=LocalCacher.getConstString("未开台");
		}else
			idle_label="";
	}
	
	boolean isLive(){
		return (flags&DESK_LIVE)==DESK_LIVE;
	}
	boolean isMime(){
		return (flags&DESK_MIME)==DESK_MIME;
	}
	boolean isWithoutTaw(){
		return (flags&DESK_WITHOUT_TAW)==DESK_WITHOUT_TAW;
	}
	
	public  void setSelectMode(int option) {
		current_option = option;
	}
	
	/**
	 * Default ARGB color for tile labels. Tiles in reseverMap use a separate color.
	 */
	int view_label_color=0xff007acc;
		
	
	/**
	 * Done is enabled only while the adapter reports a valid selection. The listener receives the
	 * desk number, not the grid position.
	 */
	private void onDeskClick(DeskAdapter.TagData item) {
		btnDone.setEnabled(_dskadapter.isSelectValid());
		if(null!= listener){
			listener.onDeskClick(item.desk);
		}
	}
	
	private void onCancel(){
		if(null!=listener)
			listener.onCancel();
		dismiss();
	} 
	/**
	 * Returns null when the adapter reports no valid selection. getCurrentDesk() below skips this
	 * check.
	 */
	public DeskAdapter.TagData getCurrentItem(){
		if(_dskadapter.isSelectValid()){
			return _dskadapter.getCurrentItem();
		}
		return null;
	}
	/**
	 * The listener runs before the dialog closes, and the adapter keeps its selection, so the
	 * listener can still read getCurrentItem() or getSelectedItems().
	 */
	private void onOptionDone(){
		if(null!=listener){
			listener.onDone();
		}
		dismiss();
	} 
	 /**
	  * Looks inside the inflated rootView, so it works before show() puts the view in a dialog.
	  * The cast is unchecked, so a wrong target type fails with ClassCastException where the
	  * result is assigned.
	  */
	 public <T extends View> T findViewById(int id) {
         return (T) rootView.findViewById(id);
     }
	 /**
	  * Hides the category buttons past the number of categories in deskcatmap. reloadDeskSetting
	  * calls it right after clearing the map, when the size is 0, so all six are hidden and only
	  * the ones it fills become visible again.
	  */
	 public void reinitButtons(){
		 int	ccodbtnid []={R.id.dc2,R.id.dc3,R.id.dc4,
				              R.id.dc5,R.id.dc6,R.id.dc7};
		RadioButton btn;
		 for(int h=deskcatmap.size();h<ccodbtnid.length;++h){
			 btn=(RadioButton) findViewById(ccodbtnid[h]);
			 if(btn!=null)
				 btn.setVisibility(View.GONE);
		 }					
	 }
	 /**
	  * Returns true only when the desk map has entries. loadDeskView then uses
	  * loadDeskViewBySetting; otherwise it uses the numbered fallback.
	  */
	 public boolean reloadDeskSetting(){
		 deskcatmap.clear();
		 reseverMap.clear();
		 reinitButtons();
		 int	ccodbtnid []={R.id.dc2,R.id.dc3,R.id.dc4,
				              R.id.dc5,R.id.dc6,R.id.dc7};
		 ArrayList<JSONObject> array;
		 deskidmap=LocalCacher.getCurrentMallDeskMap();
		 boolean ret=false;
		 if(deskidmap!=null && deskidmap.length()>0){
			 JSONObject item;
			 RadioButton btn;
			 // Counts the buttons that were actually filled. A category past the sixth still gets
			 // a deskcatmap entry but no button. Example: categories A, B, A, C give dc2=A, dc3=B,
			 // dc4=C, and A holds two entries.
			 int gategory_pos=0;
			 for(int i=0;i<deskidmap.length();++i){
				 item=deskidmap.optJSONObject(i);
				 String cato=item.optString("c");
				 array=deskcatmap.get(cato);
				 if(array==null){
					 array= new ArrayList<JSONObject>();
					 deskcatmap.put(cato, array);
					 btn=gategory_pos<ccodbtnid.length?(RadioButton) findViewById(ccodbtnid[gategory_pos]):null;
					 if(btn!=null){
						 btn.setText(cato);
						 btn.setVisibility(View.VISIBLE);
						 gategory_pos++;
					 }
				 }
				 array.add(item);
			 }
			 ret=true;
		 }
		 
		 // Only reservations whose customtime is later than the current time in epoch seconds mark
		 // a desk. Past ones are skipped.
		 if(isLive()){
			 JSONArray checkin = LocalCacher.listResever(1);
			 if(checkin!=null){
				 JSONObject obj;
				 int pos,deskno;
				 int nowSec = (int) (CheckSumFactory.currentTimeMillis()/1000);
				 for(pos=0;pos<checkin.length();++pos){
					 obj = checkin.optJSONObject(pos);
					 if(obj==null)
						 continue;
					 deskno=obj.optInt("deskno");
					 int customTime =  obj.optInt("customtime");
					 if(customTime>nowSec)
					 reseverMap.add(deskno);
				 }
			 }
		 }
		 return ret;
	 }
	 /**
	  * Fills the adapter from the desk map: an optional desk-0 tile first, then desks in deskidmap
	  * order (or in the chosen category's order). Each desk shows its open orders or an idle tile,
	  * and then statuses are applied.
	  */
	 private void loadDeskViewBySetting(){
		 int labelColor = view_label_color;
		 String label=idle_label;
		 _dskadapter.clear();
		 boolean ret=false;
		 // With a category set, the desk-0 tile appears only if that category lists an entry whose
		 // "i" is 0. With no category it always qualifies.
		 if(desk_category!=null){
			 ArrayList<JSONObject> array;
			 array=deskcatmap.get(desk_category);
			 if(array!=null){
				 for(int i=0;i<array.size();++i){
					 JSONObject item=array.get(i);
					 if(item!=null){
						 if(item.optInt("i")==0){
							 ret=true;
							 break;
						 }
					 }
				 }
			 }
		 }else
			 ret=true;
		 if(ret&& !isWithoutTaw()) {
			 if(reseverMap.contains(0)){
				 label="有预定";
				 labelColor=0xffb04b87;
			 }
			    _dskadapter.addTag(new DeskAdapter.TagData(LocalCacher.getTAWRename(), label,labelColor,0,true,"---",0,0), false);
		 }
		 boolean bliveOrder = isLive();
		 JSONArray jarray= null;
		 // Without DESK_LIVE, jarray stays null and every desk is shown idle.
		 if(bliveOrder){
			 if(isMime())
				 jarray= LocalCacher.getOrdersList(CheckSumFactory.getWorkerId(), false, false, null, "customtime desc");
			 else
				 jarray=LocalCacher.getUncloseOrder();
		 }
		
		 Map<Integer,Map<Long,JSONObject>> orderMap=new HashMap<Integer,Map<Long,JSONObject>>();
		 JSONObject item = null;
		 if(jarray!=null){
			 for(int i=0;i<jarray.length();++i){
				 item=jarray.optJSONObject(i);
				 if(item==null)
					 continue;
				 int deskno=item.optInt("deskno");
				 // Orders LocalCacher counts as TAW are folded onto desk 0. In the all-desks view
				 // they are added at once. In a category view they go into orderMap under 0 and
				 // appear only if that category lists desk 0.
				 if(LocalCacher.isTAWOrder(deskno))
					 deskno=0;
				 if(deskno==0&&desk_category==null){
					 addToView(item);
				 }else{
					 Map<Long,JSONObject> imap=orderMap.get(deskno);
					 if(imap==null){
						 imap=new HashMap<Long,JSONObject>();
						 orderMap.put(deskno, imap);
					 }
					 // Keyed by check code, so repeated rows for one order keep only the last one.
					 // Several orders on one desk come out in HashMap order.
					 imap.put(Utils.getLongValue(item.optString("checkcode")), item);
				 }
			 }
		 }
		 int id=0;
		 Map<Long,JSONObject> idmap=null;
		 // All-desks view: desks with positive numbers are added in desk-map order and removed
		 // from orderMap. Orders left over, on desks the map does not list, are appended at the
		 // end.
		 if(desk_category==null){
			 if(deskidmap!=null)
				 for(int i=0;i<deskidmap.length();++i){
					 item=deskidmap.optJSONObject(i);
					 if(item!=null){
						 id=item.optInt("i");
						 if(id>0){
							 addDesk(id,orderMap);
							 orderMap.remove(id);
						 }
					 }
				 }
			 for( Map.Entry<Integer,Map<Long,JSONObject>> entry:orderMap.entrySet()){
				 idmap=entry.getValue();
				 addMapToView(idmap);
			 }
		 }else{
			 // Category view adds only that category's desks. Orders on desks outside the category
			 // are not shown.
			 ArrayList<JSONObject> array;
			 array=deskcatmap.get(desk_category);
			 if(array!=null){
				 for(int i=0;i<array.size();++i){
					 item=array.get(i);
					 if(item!=null){
						 id=item.optInt("i");
						 addDesk(id,orderMap);
					 }
				 }
			 }
		 }
		 updateDeskStatus();
	 }
	 /**
	  * Builds one tile from an order row. A closed order gives an idle-looking tile. An open one
	  * shows its customtime, the headcount (store type 0 only) and the price from
	  * _Utils.calcOrderPrice, and is preselected when its check code equals current_orderid.
	  */
	 void addToView(JSONObject item){
		 int closed=item.optInt("closed");
		 int deskno=item.optInt("deskno");
		 String deskname=LocalCacher.getDeskName(item);
		 if(deskno<1){
			 deskname=LocalCacher.getTAWRename();
		 }else{
			 if(deskname==null||deskname.length()==0){
				 deskname=LocalCacher.getDeskName(deskno);
			 }
		 }
		 String label=deskname;
		 // For a desk inside a collage, the label becomes the prefix plus the name of the
		 // collage's index desk.
		 if(isLive()&& LocalCacher.isInCollaged(deskno))
			 label="拼:"+LocalCacher.getDeskName(LocalCacher.getCollagedIndex(deskno));
		 if(closed!=0){
			 _dskadapter.addTag(new DeskAdapter.TagData(label, idle_label,view_label_color,0,true,"---",deskno,0), false);
		 }else{
			 String time= item.optString("customtime");
			 double price = _Utils.calcOrderPrice(Utils.getLongValue(item.optString("checkcode")));
			 long l=CheckSumFactory.StrToMillion(time);
			 String from = "";
			 if(LocalCacher.getStoreType()==0)
				 from=""+item.optInt("consumer")+"人";
			long oid= Utils.getLongValue(item.optString("checkcode"));
			 DeskAdapter.TagData data=new DeskAdapter.TagData(label, from,view_label_color,l,false,"￥"+CheckSumFactory.doubleToString(price),deskno,Utils.getLongValue(item.optString("checkcode")));
			 _dskadapter.addTag(data, oid==current_orderid?true:false);
			 if(Setting.isOrderReckontime())
				 data.updateTime(CheckSumFactory.currentTimeMillis());
		 }
	}
	
	/**
	 * If desk id has orders, shows them and empties that inner map so a later pass over orderMap
	 * adds nothing twice. Otherwise it adds an idle tile, but only for positive ids that are not
	 * in a collage.
	 */
	void addDesk(int id,Map<Integer,Map<Long,JSONObject>> orderMap){
		Map<Long,JSONObject> idmap=orderMap.get(id);
		if(idmap==null||idmap.size()==0) {
			 if(!LocalCacher.isInCollaged(id)){
					if(id>0){
						String label=idle_label;
						int color=view_label_color;
						if(reseverMap.contains(id)){
							color=0xffb04b87;
							label="有预定";
						}
						_dskadapter.addTag(new DeskAdapter.TagData(LocalCacher.getDeskName(id), label,color,0,true,"---",id>0?id:0,0), false);
					}
			 }
		}else {
			addMapToView(idmap);
			idmap.clear();
		}
	}
	void addMapToView(Map<Long,JSONObject> idmap){
		if(idmap!=null&&idmap.size()>0){
		for(Map.Entry<Long,JSONObject> enty:idmap.entrySet()){
			JSONObject item= enty.getValue();
			addToView(item);
		}
		}
	}
	
	/**
	 * Replaces the grid with plain tiles for the given desk numbers. A null array leaves the grid
	 * empty.
	 */
	private void loadDeskSets(int [] array){
		String label="";
		_dskadapter.clear();
		if(array!=null){
			for(int i=0;i<array.length;++i)
			_dskadapter.addTag(new DeskAdapter.TagData(LocalCacher.getDeskName(array[i]), label,view_label_color,0,true,"",array[i],0), false);
		}
	}
	void updateDeskStatus(){
		// OPTION_NONE resets every tile to enabled and unselected.
		if(current_option==OPTION_NONE){
			int count=_dskadapter.getCount();
			DeskAdapter.TagData item;
			for(int i=0;i<count;++i){
				item = (DeskAdapter.TagData) _dskadapter.getItem(i);
				item.setDisable(false);
				item.setSelected(false);
			}
		}else if(current_option==OPTION_CHANGEDESK){
			JSONObject order = LocalCacher.getOrder(current_orderid+"");
			if(null!=order){
				int current_desk = order.optInt("deskno");
				if(LocalCacher.isCollagedIndex(current_desk)){
					int [] flashInfo=LocalCacher.getOriginalArray(current_desk);
					loadDeskSets(flashInfo);
				}else{
					int count=_dskadapter.getCount();
					DeskAdapter.TagData item;
					boolean bIsTaw=LocalCacher.isTAWOrder(current_desk);
					for(int i=0;i<count;++i){
						item = (DeskAdapter.TagData) _dskadapter.getItem(i);
						if (bIsTaw && LocalCacher.isTAWOrder(item.desk)) {
							item.setDisable(true);
						} else if (item.desk==current_desk){
							item.setDisable(true);
						} else if (!item.isIdle()){
							item.setDisable(true); 
						} else if(LocalCacher.isInCollaged(item.desk)){
							item.setDisable(true);
						}
					}
				}
			}
		}else if(current_option==OPTION_SELECTMEGER){
			JSONObject order = LocalCacher.getOrder(current_orderid+"");
			if(null!=order){
				int current_desk = order.optInt("deskno");
				// The order's desk goes to removeCollagedIndex before scanning. Each tile is then
				// judged by getCollagedIndex, where -1 means not grouped.
				LocalCacher.removeCollagedIndex(current_desk);
				int count=_dskadapter.getCount();
				DeskAdapter.TagData item;
				for(int i=0;i<count;++i){
					item = (DeskAdapter.TagData) _dskadapter.getItem(i);
					if(item.id==current_orderid){
						item.setSelected(true);
					}
					if(LocalCacher.isTAWOrder(item.desk))
						item.setDisable(true);
					else{
						int deskno = LocalCacher.getCollagedIndex(item.desk);
						// Tiles grouped under the order's desk are preselected. Tiles grouped
						// under another desk, and ungrouped tiles holding other orders, are
						// disabled. Ungrouped idle tiles stay enabled.
						if(current_desk==deskno){
							item.setSelected(true);
						}else {
							if(deskno!=-1){
							  item.setDisable(true);
							}else{
								  if(!item.isIdle()&&item.id!=current_orderid)
									  item.setDisable(true);
							}
						}
					}
				}
			}
		}
		else if(current_option==OPTION_MOVEDISHESTODESK){
			int count=_dskadapter.getCount();
			JSONObject order = LocalCacher.getOrder(current_orderid+"");
			if(null!=order){
				int current_desk = order.optInt("deskno");
				DeskAdapter.TagData item;
				for(int i=0;i<count;++i){
					item = (DeskAdapter.TagData) _dskadapter.getItem(i);
					if(item.id==current_orderid){
						item.setDisable(true);
					}
					int deskno = LocalCacher.getCollagedIndex(item.desk);
					if(current_desk==deskno){
						item.setDisable(true);
					}else{
						if(deskno!=-1){
						  item.setDisable(false);
						}else{
							  if(!item.isIdle()&&item.id!=current_orderid)
								  item.setDisable(false);
							  else
							     item.setDisable(true);
						}
					}
				}
			}
		}
		// Notifies once after every TagData change. Done is re-checked because preselection may
		// already form a valid selection.
		_dskadapter.notifyDataSetChanged();
		btnDone.setEnabled(_dskadapter.isSelectValid());
	}
	 /**
	  * Uses the category layout when reloadDeskSetting succeeds. Otherwise it lists numbered
	  * desks; orders with deskno 0 are added at once, and orders on numbers outside the listed
	  * range are appended after.
	  */
	 private void loadDeskView() {
		 LocalCacher.getCurrentMall();
	
		 if(reloadDeskSetting()){
		     loadDeskViewBySetting();
		     return;
		 }
		
		_dskadapter.clear();
		int color=view_label_color;
		String label=idle_label;
		 if(reseverMap.contains(0)){
			 label="有预定";
			 color=0xffb04b87;
		 }
		if(!isWithoutTaw())
		_dskadapter.addTag(new DeskAdapter.TagData(LocalCacher.getTAWRename(), label,color,0,true,"---",0,0), false);
		boolean bliveOrder = isLive();
		 JSONArray jarray= null;
		 if(bliveOrder){
			 if(isMime())
				 jarray= LocalCacher.getOrdersList(CheckSumFactory.getWorkerId(), false, false, null, "customtime desc");
			 else
				 jarray=LocalCacher.getUncloseOrder();
		 }
		Map<Integer,Map<Long,JSONObject>> orderMap=new HashMap<Integer,Map<Long,JSONObject>>();
		 JSONObject item = null;
		 if(jarray!=null){
		 for(int i=0;i<jarray.length();++i){
			 item=jarray.optJSONObject(i);
			 if(item==null)
				 continue;
			 int deskno=item.optInt("deskno");
			 if(deskno==0){
				 addToView(item);
			 }else{
				 Map<Long,JSONObject> imap=orderMap.get(deskno);
				 if(imap==null){
					 imap=new HashMap<Long,JSONObject>();
					 orderMap.put(deskno, imap);
				 }
				 imap.put(Utils.getLongValue(item.optString("checkcode")), item);
			 }
		    }
		 }
		 Map<Long,JSONObject> idmap=null;
		 // The loop stops before getDeskMax(), so with a max of 10 it lists desks 1 to 9.
		 for(int i=1;i<Setting.getDeskMax();++i){
			 idmap=orderMap.get(i);
			 if(idmap==null||idmap.size()==0) {
				 if(!LocalCacher.isInCollaged(i)){
				 String slabel=idle_label;
				 int colors=view_label_color;
				 if(reseverMap.contains(i)){
					 colors=0xffb04b87;
					 slabel="有预定";
				 }
						_dskadapter.addTag(new DeskAdapter.TagData( i+"号",slabel,colors,0,true,"---",i>0?i:0,0), false);
				 }
				}else {
			        addMapToView(idmap);
					// The inner map is emptied instead of removed, so the final loop over orderMap
					// adds nothing for these desks.
					idmap.clear();
				}
		 }
		 for( Map.Entry<Integer,Map<Long,JSONObject>> entry:orderMap.entrySet()){
			 idmap=entry.getValue();
			 addMapToView(idmap);
		 }
		 updateDeskStatus();
	 }
	 
	 /**
	  * Creates a new Dialog on each call and stores it for dismiss(). The dialog cannot be
	  * cancelled, so only Done or Cancel closes it. Window settings are applied after show(), and
	  * the grid content is loaded last.
	  */
	 public void show(){
		 	 _parentDialog= new Dialog(mActivity, 0);
		     Window dialogWindow = _parentDialog.getWindow();
		    
		     _parentDialog.setCancelable(false);
		     LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        		LinearLayout.LayoutParams.WRAP_CONTENT,
		        		LinearLayout.LayoutParams.WRAP_CONTENT);
		     _parentDialog.setContentView(rootView, lp);
		     _parentDialog.show();
		    
		     
		     //set window mask
		     dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		     
		     WindowManager.LayoutParams attr = dialogWindow.getAttributes();
		       // Dim is turned on with an amount of 0, so the content behind the dialog is not
		       // darkened.
		       attr.dimAmount = 0.0f;
		     dialogWindow.setAttributes(attr);
		     dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		     
		     loadDeskView();
	 }
	 /**
	  * Does nothing before show() has created the dialog. Unlike onCancel and onOptionDone, it
	  * fires no listener callback.
	  */
	 public void dismiss(){
		 if(null!=_parentDialog)
			 _parentDialog.dismiss();
	 }
	 /**
	  * Unlike getCurrentItem(), returns the adapter's current item without checking
	  * isSelectValid().
	  */
	 public DeskAdapter.TagData getCurrentDesk(){
		 return _dskadapter.getCurrentItem();
	 }
		/**
		 * Returns the tiles marked selected by clicks and by updateDeskStatus preselection,
		 * straight from the adapter.
		 */
		public ArrayList<DeskAdapter.TagData> getSelectedItems(){
			return _dskadapter.getSelectedItems();
		}
}
