/*
 * Stand-in for the app's backend server (not part of the project): the routes of the start path: version
 * check and download, start count, welcome ad, weather JSON and page, and the detail page (ContentValue.DETAIL_WEB).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StartRoutes implements RouteGroup {
	/** Bean fields of VersionInfo.Version. */
	private static final String[] VERSION_FIELDS = {"appFileurl", "appId", "appImgurl", "appName", "appVersionname", "appVersionnum"};
	/** Bean fields of ADBean. */
	private static final String[] AD_FIELDS = {"lmContent", "lmDuration", "lmType", "lmRelationId"};

	@Override
	public void register(Routes routes) {
		routes.xmd("ClientVersion/getFreshClientVersion", StartRoutes::freshClientVersion);
		routes.xmd("ClientVersion/getFreshAndroidDownloadFileUrl", StartRoutes::downloadFileUrl);
		routes.prefix("/apk/", StartRoutes::installer);
		routes.xmd("ClientInstall/clientStartFirstTimes", StartRoutes::clientStartFirstTimes);
		routes.xmd("LoadingMessageController/getStartNavLoadingMessages", StartRoutes::loadingMessages);
		routes.web("Home/Index/ajaxCurrentTemperature.html", StartRoutes::currentTemperature);
		routes.web("Home/Index/weather.html", StartRoutes::weatherPage);
		routes.web("Home/Index/info", StartRoutes::infoPage);
	}

	/** The version record of the system asking (system_identification "1" Android). */
	private static JsonObject version(Request request) {
		return Data.find(Data.array("versions"), "systemIdentification", request.param("system_identification", "1"));
	}

	private static Reply freshClientVersion(Request request) {
		JsonObject version = version(request);
		if (version == null) {
			return Reply.rcode("0", "没有该系统的版本信息", null);
		}
		return Reply.rcode("1", "获取版本信息成功", Data.fields(version, VERSION_FIELDS));
	}

	private static Reply downloadFileUrl(Request request) {
		JsonObject version = version(request);
		if (version == null || Data.str(version, "appFileurl").isEmpty()) {
			return Reply.rcode("-1", "没有可下载的安装包", null);
		}
		return Reply.rcode("1", "获取下载地址成功", Data.str(version, "appFileurl"));
	}

	/** The installer file a version names: stand-in bytes (not an APK, so the app's signature check refuses it). */
	private static Reply installer(Request request) {
		JsonObject version = Data.find(Data.array("versions"), "appFileurl", request.path);
		if (version == null) {
			return Reply.status(404, "no installer " + request.path);
		}
		String text = "stand-in installer\nappName=" + Data.str(version, "appName") + "\nappVersionname="
				+ Data.str(version, "appVersionname") + "\nappVersionnum=" + Data.str(version, "appVersionnum") + "\n";
		byte[] head = text.getBytes(StandardCharsets.UTF_8);
		byte[] content = new byte[Math.max(4096, head.length)];
		System.arraycopy(head, 0, content, 0, head.length);
		return Reply.bytes(content, "application/vnd.android.package-archive");
	}

	/** Counts a start of the app on a device. */
	private static Reply clientStartFirstTimes(Request request) {
		String device = request.param("deviceid", "");
		if (device.isEmpty()) {
			return Reply.rcode("-1", "缺少设备号", null);
		}
		JsonArray starts = Data.array("clientStarts");
		JsonObject start = new JsonObject();
		start.addProperty("deviceid", device);
		start.addProperty("appVersionname", request.param("appVersionname", ""));
		start.addProperty("appVersiontype", request.param("appVersiontype", ""));
		starts.add(start);
		int count = 0;
		for (JsonElement item : starts) {
			if (Data.str(item.getAsJsonObject(), "deviceid").equals(device)) {
				count++;
			}
		}
		return Reply.rcode("1", "统计成功", String.valueOf(count));
	}

	/** The welcome ad running today (lmStart..lmEnd, "yyyy-MM-dd") and the default loading image. */
	private static Reply loadingMessages(Request request) {
		JsonObject messages = Data.object("loadingMessages");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonObject data = new JsonObject();
		JsonElement adverts = messages.get("advert");
		if (adverts != null && adverts.isJsonArray()) {
			for (JsonElement item : adverts.getAsJsonArray()) {
				JsonObject ad = item.getAsJsonObject();
				if (Data.str(ad, "lmStart").compareTo(today) <= 0 && today.compareTo(Data.str(ad, "lmEnd")) <= 0) {
					data.add("advertLoadingMessage", Data.fields(ad, AD_FIELDS));
					break;
				}
			}
		}
		if (messages.has("default") && messages.get("default").isJsonObject()) {
			data.add("defaultLoadingMessage", Data.fields(messages.getAsJsonObject("default"), AD_FIELDS));
		}
		return Reply.rcode("1", "获取启动信息成功", data);
	}

	/** {"temperature":..,"PictureUrl":..}: the current weather, its picture as a full URL on the image port. */
	private static Reply currentTemperature(Request request) {
		JsonObject current = Data.object("weather").getAsJsonObject("current");
		JsonObject reply = new JsonObject();
		reply.addProperty("temperature", Data.str(current, "temperature"));
		reply.addProperty("PictureUrl", request.url(Data.str(current, "picture")));
		return Reply.json(reply);
	}

	/** The weather page the main screen opens: city, now and the forecast. */
	private static Reply weatherPage(Request request) {
		JsonObject weather = Data.object("weather");
		JsonObject current = weather.getAsJsonObject("current");
		StringBuilder body = new StringBuilder();
		body.append("<h1>").append(Reply.escape(Data.str(weather, "city"))).append("天气</h1>");
		body.append("<p class=\"now\"><img src=\"").append(Reply.escape(request.url(Data.str(current, "picture")))).append("\" width=\"48\" height=\"36\"> ")
				.append(Reply.escape(Data.str(current, "weather"))).append(" ").append(Reply.escape(Data.str(current, "temperature"))).append("</p>");
		body.append("<table>");
		JsonElement forecast = weather.get("forecast");
		if (forecast != null && forecast.isJsonArray()) {
			for (JsonElement item : forecast.getAsJsonArray()) {
				JsonObject day = item.getAsJsonObject();
				body.append("<tr><td>").append(Reply.escape(Data.str(day, "date"))).append("</td><td><img src=\"")
						.append(Reply.escape(request.url(Data.str(day, "picture")))).append("\" width=\"32\" height=\"24\"></td><td>")
						.append(Reply.escape(Data.str(day, "weather"))).append("</td><td>").append(Reply.escape(Data.str(day, "temperature")))
						.append("</td><td>").append(Reply.escape(Data.str(day, "wind"))).append("</td></tr>");
			}
		}
		body.append("</table>");
		return Reply.page(Data.str(weather, "city") + "天气", body.toString());
	}

	/** The detail page of one item: infoId and tableType; each view counts a click. */
	private static Reply infoPage(Request request) {
		int tableType = request.intParam("tableType", 0);
		String id = request.param("infoId", "");
		String[] kind = Data.tableType(tableType);
		JsonObject item = Data.item(tableType, id);
		if (item == null) {
			return Reply.page("内容不存在", "<h1>内容不存在</h1><p>没有找到编号为 " + Reply.escape(id) + " 的内容。</p>");
		}
		item.addProperty(kind[6], String.valueOf(Data.number(Data.str(item, kind[6])) + 1));
		StringBuilder body = new StringBuilder();
		body.append("<h1>").append(Reply.escape(Data.str(item, kind[2]))).append("</h1>");
		body.append("<p class=\"info\">").append(Reply.escape(Data.str(item, kind[5])));
		String source = Data.str(item, tableType == 1 ? "newsSource" : tableType == 3 ? "deptName" : "");
		if (!source.isEmpty()) {
			body.append(" 来源：").append(Reply.escape(source));
		}
		body.append(" 浏览：").append(Reply.escape(Data.str(item, kind[6]))).append("</p>");
		for (String image : Data.str(item, kind[4]).split(",")) {
			if (!image.trim().isEmpty()) {
				body.append("<p><img src=\"").append(Reply.escape(request.url(image.trim()))).append("\" width=\"100%\"></p>");
			}
		}
		for (String paragraph : Data.str(item, kind[3]).split("\n")) {
			if (!paragraph.trim().isEmpty()) {
				body.append("<p>").append(Reply.escape(paragraph.trim())).append("</p>");
			}
		}
		// A tap on a picture hands its address to the app's bridge "imagelistner" (DetailContentFragmentActivity).
		body.append("<script>var imgs=document.getElementsByTagName(\"img\");for(var i=0;i<imgs.length;i++){"
				+ "imgs[i].onclick=function(){if(window.imagelistner){window.imagelistner.openImage(this.src);}};}</script>");
		return Reply.page(Data.str(item, kind[2]), body.toString());
	}
}
