/*
 * Shows one marker on a Baidu map at a latitude and longitude passed in the launching intent.
 * intentData reads the two extras and calls finish when either one is exactly zero. onCreate
 * initializes the Baidu SDK and registers SDKReceiver for the SDK's permission-check and
 * network-error broadcasts. initUI loads the marker bitmap, sets the title, builds a MapView
 * centred on the point inside rl_map, and then adds the marker. onPause, onResume and onDestroy
 * forward to the MapView, and onDestroy also unregisters the receiver and recycles the bitmap.
 */
package com.weldara.o2o.ui.acitivty.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

/**
 *
 *	门店地图
 *
 */
public class MapActivity extends BaseFragmentActivity {

	/**
	 * Keys under which the caller puts the shop's coordinates as doubles; both must be present and
	 * non-zero.
	 */
	public static final String EXTRA_LATITUDE = "extra_latitude";// 纬度
	public static final String EXTRA_LONGITUDE = "extra_longitude";// 经度
	

	@ViewInject(R.id.rl_map)
	private RelativeLayout rl_map;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	
	private double latitude;
	private double longitude;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private LatLng shopLatLng;
	private SDKReceiver mReceiver;
	/**
	 * Created once in initUI, used by the marker in initOverlay, and recycled in onDestroy.
	 */
	BitmapDescriptor markerIcon;


	public void handleHttpResult(int errCode, int what, Object resultMsg) {
	}

	protected boolean intentData() {
		latitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0);
		longitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0);
		// The 0 default of getDoubleExtra also serves as "missing", so a real point on the equator
		// (latitude 0) or the prime meridian (longitude 0) closes the screen too.
		if (latitude == 0 || longitude == 0) {
			finish();
			return false;
		} 
		return true; 
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the Baidu SDK is ready before any map view is built.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
		mReceiver = new SDKReceiver();
		// Registered on every create and paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, iFilter);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_store_map);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		// A 0 coordinate finishes the screen in onCreate, before any map view is made.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (markerIcon != null) {
			markerIcon.recycle();
		}
	}


	@Override
	protected void initUI() {
		// Must exist before initOverlay passes it to MarkerOptions.icon.
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		initTitle();
		// initMap assigns shopLatLng and mBaiduMap, and initOverlay reads both, so this order must
		// be kept.
		initMap();
		initOverlay();
	}


	private void initMap() {
		// 定义支持百度坐标系的位置参数
		shopLatLng = new LatLng(latitude, longitude);
		// 初始化百度地图当前位置
		mMapView = new MapView(MapActivity.this, new BaiduMapOptions()//初始化自定义地图(BaiduMapOptions)方式
		.mapStatus(new MapStatus.Builder()//地图状态的信息的参数Builder类
		.target(shopLatLng)//地理坐标基本数据结构，（目标位置点）
		.overlook(0)//设置地图的俯仰角度
		.build()));
		// The BaiduMap controller that initOverlay adds the marker to.
		mBaiduMap = mMapView.getMap();
		// The map view is built in code and added into rl_map rather than declared in the layout.
		rl_map.addView(mMapView);
	}

	/**
	 * 显示坐标
	 */
	public void initOverlay() {
		//定义Maker坐标点
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().
				position(shopLatLng).
				icon(markerIcon).
				zIndex(9).
				draggable(true);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}	

	/**
	 * 设置标题栏
	 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "店铺位置", null);
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
			} else if (action.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
			}
		}
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
	}

}
