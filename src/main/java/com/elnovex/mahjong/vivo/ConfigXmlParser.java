package com.elnovex.mahjong.vivo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("ShowToast")
public class ConfigXmlParser extends DefaultHandler {

	private DataHolder config;

	public static String buildDeviceUuid(Activity act) {
		final TelephonyManager tm = (TelephonyManager) act
				.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(act
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		String mArr[] = uniqueId.split("-");
		uniqueId = "";
		for (int i = 0; i < mArr.length; i++) {
			if (i != 0) {
				uniqueId += mArr[i];
			}
		}
		return uniqueId;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.DONUT)
	public static DataHolder loadConfig(Context context) {
		Resources resources = context.getApplicationContext().getResources();

		InputStream is = null;
		try {
			is = resources.openRawResource(R.raw.config);
		} catch (Exception ex) {

		}

		DataHolder config = new DataHolder();

		try {
			SAXParserFactory saxf = SAXParserFactory.newInstance();
			saxf.setNamespaceAware(true);
			SAXParser sax = saxf.newSAXParser();
			XMLReader xr = sax.getXMLReader();
			ConfigXmlParser myXmlHandler = new ConfigXmlParser();
			xr.setContentHandler(myXmlHandler);
			xr.parse(new InputSource(is));
			config = myXmlHandler.getConfig();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		// 运行时候加载
		try {
			
			
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);

			String deviceId = null;
			String phone = null;
			
			
			DeviceIdHelper idHelper = new DeviceIdHelper(context);
			
			

			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();

			try {
				@SuppressWarnings("rawtypes")
				Class c = Class.forName("android.view.Display");
				@SuppressWarnings("unchecked")
				Method method = c.getMethod("getRealMetrics",
						DisplayMetrics.class);
				method.invoke(display, dm);
				config.onKick("" + dm.heightPixels); // 高度
				config.onLogin("" + dm.widthPixels); // 宽度

			} catch (Exception e) {
				config.onKick("" + dm.heightPixels); // 高度
				config.onLogin("" + dm.widthPixels); // 宽度
				e.printStackTrace();
			}

			config.onGame(info.versionName);
			config.onCancel(info.packageName);
			config.onDone(info.versionCode + "");
			config.onBegin((String) manager.getApplicationLabel(context
					.getApplicationInfo()));

			try {
				if (Build.VERSION.SDK_INT > 28) {
					Context mContext = (Context) context;  
					String imei_code = SharedPrefHelper.getSharedString(mContext,"imei");
					if(imei_code == ""){
						Random random = new Random();
						int random_suiji = random.nextInt(100)+1;
						deviceId = System.currentTimeMillis()+""+random_suiji;
						SharedPrefHelper.putSharedString(mContext,"imei",deviceId);
						config.onFail(deviceId);
					}else{
						deviceId=imei_code;
						config.onFail(deviceId);
					}
				} else{
					deviceId = idHelper.getDeviceIdOrFallback();
					config.onFail(deviceId);
				}
				
				phone = idHelper.getSubscriberId();
				config.onEnable(phone);
			} catch (Exception e) {
				Context mContext = (Context) context;  
				String imei_code = SharedPrefHelper.getSharedString(mContext,"imei");
				if(imei_code == ""){
					Random random = new Random();
					int random_suiji = random.nextInt(100)+1;
					deviceId = System.currentTimeMillis()+""+random_suiji;
					SharedPrefHelper.putSharedString(mContext,"imei",deviceId);
					config.onFail(deviceId);
					config.onEnable(deviceId);
				}else{
					deviceId=imei_code;
					config.onFail(deviceId);
					config.onEnable(deviceId);
				}
			}

			String mobileModel =  android.os.Build.MODEL;	//手机型号
			config.onHome(mobileModel);
			
			String APIVersion = android.os.Build.VERSION.SDK;	//系统 API 版本
			config.onJoin(APIVersion);
			
			try {
				String unique_code = null;
				unique_code = buildDeviceUuid((Activity) context);
				config.onInit(unique_code);
			} catch (Exception e) {
				config.onInit("0000000000000000");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return config;
	}

	public DataHolder getConfig() {
		return config;
	}

	@Override
	public void startDocument() {
		this.config = new DataHolder();
	}

	@Override
	public void startElement(String uri, String name, String qName,
			Attributes attributes) {
		if (!name.equals("root")) {
			if (name.equals("game")) {
				this.config.onExit(attributes.getValue("packageid"));
				this.config.onYes(attributes.getValue("qdid"));
				this.config.onZero(attributes.getValue("sp"));
				this.config.onVote(attributes.getValue("lyxappid"));
			} else if (name.equals("sdk")) {
				this.config.setText(attributes.getValue("network"));
				this.config.onAdClose(attributes.getValue("time"));
			} else if (name.equals("wechat")) {
				this.config.onAdShow(attributes.getValue("wxAppid"));
				this.config.onAdReward(attributes.getValue("wxCpid"));
			} else if (name.equals("other")) {
				this.config.onMatch(attributes.getValue("arr1"));
				this.config.onNext(attributes.getValue("arr2"));
				this.config.onOver(attributes.getValue("arr3"));
				this.config.onPause(attributes.getValue("arr4"));
				this.config.onQuit(attributes.getValue("arr5"));
				this.config.onRound(attributes.getValue("arr6"));
				this.config.onStart(attributes.getValue("arr7"));
				this.config.onTimeout(attributes.getValue("arr8"));
				this.config.onUpdate(attributes.getValue("arr9"));
			}
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) {

	}

	@Override
	public void endDocument() {

	}

	@Override
	public void characters(char ch[], int start, int lenght) {

	}

}
