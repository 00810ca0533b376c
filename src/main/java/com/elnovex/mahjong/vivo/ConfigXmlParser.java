/*
 * Builds a DataHolder of app and device settings: a SAX pass over the raw config resource fills
 * the static fields, and then runtime lookups add screen size, package info and device
 * identifiers. loadConfig creates a fresh parser for each call and drives it; startDocument,
 * startElement and getConfig are the parser's own path. Each stage catches its own exceptions, so
 * a failure leaves fields unset rather than aborting the whole load.
 */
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

	/**
	 * Builds an id from the hash codes of the device id, SIM serial and ANDROID_ID; a null value
	 * takes part as the text "null" because of the string concatenation.
	 */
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
		// Drops the first dash-separated group of the UUID and joins the rest; for example
		// "xxxxxxxx-aaaa-bbbb-cccc-dddddddddddd" becomes "aaaabbbbccccdddddddddddd", 24 hex
		// characters.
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

		// Kept as the result if parsing throws, because the parser's holder is taken only after a
		// full parse.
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
				// If the resource failed to open, is is null and the exception thrown here is
				// swallowed.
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
			
			

			// The context must be an Activity; otherwise the cast throws, the outer catch logs it,
			// and every runtime field below stays unset.
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();

			try {
				// getRealMetrics is looked up by reflection; if that fails, the catch still
				// records the metrics object's fields, which were never filled.
				@SuppressWarnings("rawtypes")
				Class c = Class.forName("android.view.Display");
				@SuppressWarnings("unchecked")
				Method method = c.getMethod("getRealMetrics",
						DisplayMetrics.class);
				method.invoke(display, dm);
				config.setScreenHeight("" + dm.heightPixels); // 高度
				config.setScreenWidth("" + dm.widthPixels); // 宽度

			} catch (Exception e) {
				config.setScreenHeight("" + dm.heightPixels); // 高度
				config.setScreenWidth("" + dm.widthPixels); // 宽度
				e.printStackTrace();
			}

			config.setVersionName(info.versionName);
			config.setPackageName(info.packageName);
			config.setVersionCode(info.versionCode + "");
			config.setAppName((String) manager.getApplicationLabel(context
					.getApplicationInfo()));

			try {
				// Above API 28, a generated id is stored under "imei" in SharedPrefHelper and
				// reused by later loads; the catch below applies the same scheme when the
				// telephony lookups throw.
				if (Build.VERSION.SDK_INT > 28) {
					String imei_code = SharedPrefHelper.getSharedString(context,"imei");
					if(imei_code == ""){
						Random random = new Random();
						int random_suiji = random.nextInt(100)+1;
						// The id is the current milliseconds followed by a random 1 to 100; for
						// example, 12345 and 7 give "123457".
						deviceId = System.currentTimeMillis()+""+random_suiji;
						SharedPrefHelper.putSharedString(context,"imei",deviceId);
						config.setDeviceId(deviceId);
					}else{
						deviceId=imei_code;
						config.setDeviceId(deviceId);
					}
				} else{
					deviceId = idHelper.getDeviceIdOrFallback();
					config.setDeviceId(deviceId);
				}
				
				phone = idHelper.getSubscriberId();
				config.setSubscriberId(phone);
			} catch (Exception e) {
				// On failure the generated or stored id fills the subscriber id as well as the
				// device id.
				String imei_code = SharedPrefHelper.getSharedString(context,"imei");
				if(imei_code == ""){
					Random random = new Random();
					int random_suiji = random.nextInt(100)+1;
					deviceId = System.currentTimeMillis()+""+random_suiji;
					SharedPrefHelper.putSharedString(context,"imei",deviceId);
					config.setDeviceId(deviceId);
					config.setSubscriberId(deviceId);
				}else{
					deviceId=imei_code;
					config.setDeviceId(deviceId);
					config.setSubscriberId(deviceId);
				}
			}

			String mobileModel =  android.os.Build.MODEL;	//手机型号
			config.setModel(mobileModel);
			
			String APIVersion = android.os.Build.VERSION.SDK;	//系统 API 版本
			config.setApiVersion(APIVersion);
			
			try {
				config.setUniqueId(buildDeviceUuid((Activity) context));
			} catch (Exception e) {
				config.setUniqueId("0000000000000000");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return config;
	}

	/**
	 * Null until a parse has started, since startDocument creates the holder.
	 */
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
		// With namespace awareness on, name is the local name; root and unknown elements are
		// ignored, and a repeated element overwrites the earlier values. A missing attribute
		// yields null from getValue.
		if (!name.equals("root")) {
			if (name.equals("game")) {
				this.config.setPackageId(attributes.getValue("packageid"));
				this.config.setQdid(attributes.getValue("qdid"));
				this.config.setSp(attributes.getValue("sp"));
				this.config.setLyxAppid(attributes.getValue("lyxappid"));
			} else if (name.equals("sdk")) {
				this.config.setNetwork(attributes.getValue("network"));
				this.config.setTime(attributes.getValue("time"));
			} else if (name.equals("wechat")) {
				this.config.setWxAppid(attributes.getValue("wxAppid"));
				this.config.setWxCpid(attributes.getValue("wxCpid"));
			} else if (name.equals("other")) {
				this.config.setArr1(attributes.getValue("arr1"));
				this.config.setArr2(attributes.getValue("arr2"));
				this.config.setArr3(attributes.getValue("arr3"));
				this.config.setArr4(attributes.getValue("arr4"));
				this.config.setArr5(attributes.getValue("arr5"));
				this.config.setArr6(attributes.getValue("arr6"));
				this.config.setArr7(attributes.getValue("arr7"));
				this.config.setArr8(attributes.getValue("arr8"));
				this.config.setArr9(attributes.getValue("arr9"));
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
	public void characters(char ch[], int start, int length) {

	}

}
