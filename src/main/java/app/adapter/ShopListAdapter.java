/*
 * Displays shops in recycled rows, binding name, address, main business, a star rating, a
 * formatted distance and a loaded image. Shops with a phone number get an active phone button; a
 * tap opens a bottom dialog listing up to two numbers. recordCall posts a call record with a vcode
 * from Secret. The activity is shared with the listeners the adapter creates, and updateItems
 * swaps the list and redraws.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.rescue.model.ShopInfo;
import app.rescue.model.UserProfile;
import http.HttpRequest;
import network.HttpClient;
import network.ImageLoader;
import params.RequestParams;

public class ShopListAdapter extends BaseAdapter {
	Activity activity;
	ArrayList items;
	protected final LayoutInflater inflater;
	ImageLoader imageLoader;
    private HttpClient httpClient;
    /**
     * Formats kilometre values with one decimal place and a km suffix; for example, 1.5 becomes
     * "1.5km".
     */
    DecimalFormat distanceFormat=new DecimalFormat("#.0km");
	public ShopListAdapter(Activity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
		inflater =LayoutInflater.from(activity);
		imageLoader= new ImageLoader(activity);
		// Allows up to three loader threads; default_shop is shown while an image loads and when
		// loading fails.
		imageLoader.setThreadPoolSize(3).setLoadingImage(R.drawable.default_shop).setLoadFailedImage(R.drawable.default_shop);
		
		 httpClient=new HttpClient(); 
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopListHolder shopListHolder;
	    if (convertView == null) {
	    	shopListHolder = new ShopListHolder();
			convertView = inflater.inflate(R.layout.listview_item_quickmodify, null);
			shopListHolder.name=(TextView) convertView.findViewById(R.id.name);
			shopListHolder.address=(TextView) convertView.findViewById(R.id.address);
			shopListHolder.evaluateStars=(LinearLayout) convertView.findViewById(R.id.evaluateStar);
			shopListHolder.image=(ImageView) convertView.findViewById(R.id.image);
			shopListHolder.majorBusiness=(TextView) convertView.findViewById(R.id.major_business);
			shopListHolder.phoneCallButton=(LinearLayout) convertView.findViewById(R.id.phoneCall);
			shopListHolder.distance=(TextView) convertView.findViewById(R.id.distance);
	
			convertView.setTag(shopListHolder);
		}else{  
			shopListHolder=(ShopListHolder) convertView.getTag();  
        }  
	    ShopInfo shopInfo=(ShopInfo) items.get(position);
	    shopListHolder.name.setText(shopInfo.getName());
	    // Math.round gives a whole number, so here every star is either active or normal; for
	    // example, a rating of 3.6 shows 4 active stars.
	    setStarRating(Math.round(shopInfo.getRating()),shopListHolder.evaluateStars);
	    shopListHolder.address.setText(shopInfo.getAddress());
	    // The first child of the phone button layout is the TextView whose background shows the
	    // enabled or disabled phone icon.
	    TextView phoneCallImage = (TextView) shopListHolder.phoneCallButton.getChildAt(0);
	    // Both branches reset the icon and the listener, so a recycled row never keeps the
	    // previous shop's phone state. The tag is set only where the listener is attached.
	    if (!TextDateUtil.isBlank(shopInfo.getMobile())) {
	    	phoneCallImage.setBackgroundResource(R.drawable.phone_icon);
	    	shopListHolder.phoneCallButton.setTag(shopInfo);
	    	shopListHolder.phoneCallButton.setOnClickListener(new PhoneCallClickListener(this));
			
		}else{
			phoneCallImage.setBackgroundResource(R.drawable.phone_icon_disable);
			shopListHolder.phoneCallButton.setOnClickListener(null);
		}
	    shopListHolder.majorBusiness.setText(shopInfo.getMainBusiness());
	    String distance="";
	    // The distance string is parsed as metres and must be numeric, or parseFloat throws. For
	    // example, "1500" becomes "1.5km", while "850" keeps its original text as "850m".
	    float cellDistance=Float.parseFloat(shopInfo.getDistance());
	    if (cellDistance>=1000) {
	    	distance=distanceFormat.format(cellDistance/1000);
		}else{
			distance=shopInfo.getDistance()+"m";
		}
	    shopListHolder.distance.setText(distance);
	   imageLoader.display( shopListHolder.image,shopInfo.getImage());
		return convertView;
	}

	 public final class ShopListHolder{
		 public TextView name;
		 public TextView address;
		 public TextView distance;
	     public LinearLayout phoneCallButton;
		 public TextView majorBusiness;
		 public ImageView image;
		 public LinearLayout evaluateStars;
	       
	    }

	/**
	 * 更新数据
	 * 
	 * @param items
	 */
	public void updateItems(ArrayList items) {
		setItems(items);
		notifyDataSetChanged();
	}
	

	/**
	 * 设置星等
	 * 
	 * @param starRating
	 * @param evaluateStars
	 */
	public  void setStarRating(double starRating,LinearLayout evaluateStars){
		// For each child at index i, stars below the rating's whole part are active. The star at
		// the whole part is half when the rating has a fraction, and the rest are normal. For
		// example, 3.5 over five stars gives three active, one half and one normal.
		for (int i = 0; i < evaluateStars.getChildCount(); i++) {
			  
			  View child = evaluateStars.getChildAt(i);
			  
			  if(child!=null){
				  
				  if(i<starRating){
					  if(i==(int)starRating){
						  child.setBackgroundResource(R.drawable.evaluate_star_half);
					  }else{
						  child.setBackgroundResource(R.drawable.evaluate_star_active);
						  
					  }
					 
				  }else{
					  child.setBackgroundResource(R.drawable.evaluate_star_normal);
				  }
				 
			  }
			  
		}
	}
	
	/**
	 * 记录电话拨打
	 */
	public void recordCall(final String shopId,String mobile){
		// Builds the request from the logged-in user's id, the dialled number and the shop id. The
		// vcode is computed by Secret over the same source, user-plus-shop, mobile and type
		// values, and the request is posted with CallRecordCallback. The user must be present,
		// since its id is read without a check.
		final Secret secret=Secret.getInstance(activity.getApplicationContext());
		RequestParams requestParams=new RequestParams();
		UserProfile user=AppContext.instance.getUser();
	
		requestParams.put("uid",user.getId()+"");
		requestParams.put("mobile",mobile);
		requestParams.put("shopid",shopId);
		requestParams.put("type","2");
		requestParams.put("source","5");
		requestParams.put("vcode",secret.vcode4("5", user.getId()+""+shopId,mobile, "2"));
		 
		
		httpClient.send(HttpRequest.HttpMethod.POST,"https://www.shop-service.example/sys/api/callrecords.php",requestParams,new CallRecordCallback(this));
	}
	
	
	public void showCallDialog(final ShopInfo shopInfo){
		
		  // Numbers are comma-separated; the first always fills phoneNumber1. phoneNumber2 is
		  // filled and made visible only when there are exactly two, so a third or later number is
		  // not shown.
		  String[] phoneNumbers = shopInfo.getMobile().split(",");
		  LinearLayout callDialogView = (LinearLayout)  LayoutInflater.from(activity).inflate(R.layout.call_dialog, null);
		  TextView tvCancel = (TextView) callDialogView.findViewById(R.id.cancel_btn);  
	      
		  TextView phoneNumber1 = (TextView) callDialogView.findViewById(R.id.phoneNumber1);  
		  TextView phoneNumber2 = (TextView) callDialogView.findViewById(R.id.phoneNumber2); 
		  
		  phoneNumber1.setText(phoneNumbers[0]);
		  if (phoneNumbers.length==2) {
			  phoneNumber2.setText(phoneNumbers[1]);
			  phoneNumber2.setVisibility(View.VISIBLE);
		  }
		  
		  callDialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		  
		  // The window is anchored at the bottom-left with zero offset and full width, so the
		  // dialog sits along the bottom edge; onWindowAttributesChanged applies these changed
		  // params.
		  final Dialog callDialog = new Dialog(activity, R.style.dialog);
		  callDialog.setContentView(callDialogView);
		  callDialog.setCancelable(true); 
		  WindowManager.LayoutParams params = callDialog.getWindow().getAttributes();  
		  params.gravity=Gravity.BOTTOM| Gravity.LEFT;
		  params.x=0;
		  params.y=0;
		  params.width = ViewGroup.LayoutParams.MATCH_PARENT;  
		  
		  
		  int widthPixels=activity.getWindowManager().getDefaultDisplay().getWidth();
		  callDialog.onWindowAttributesChanged(params); 
		  callDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		  
		 
		  // Each number view gets its own NumberDialListener carrying the dialog and the shop.
		  phoneNumber1.setOnClickListener(new NumberDialListener(this,callDialog,shopInfo));
	      phoneNumber2.setOnClickListener(new NumberDialListener(this,callDialog,shopInfo));
	      tvCancel.setOnClickListener(new DialogCancelClickListener(this,callDialog));
	      callDialog.show();
	}

}
