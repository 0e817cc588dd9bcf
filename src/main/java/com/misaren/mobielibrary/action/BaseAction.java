/*
 * Base class for network actions: it builds request URLs from the server settings held by
 * MainApplation, turns request objects into JSON and turns response bytes back into typed objects.
 * All subclasses share one Jackson ObjectMapper. HTTP callbacks reach this class as an
 * HttpListener, and errors are passed on to the subclass's HttpDataListener.
 */
package com.misaren.mobielibrary.action;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpListener;
import com.misaren.mobielibrary.util.http.HttpThread;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public abstract class BaseAction implements HttpListener {
	private String requestWhat;
	/**
	 * One mapper shared by every action, so the settings in the static block apply to every
	 * request and response.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();
	static {
		// Dates are written as yyyyMMddHHmmss, null fields are left out, and unknown response
		// fields are ignored instead of failing.
		objectMapper.getSerializationConfig().setDateFormat(new SimpleDateFormat("yyyyMMddHHmmss"));
		objectMapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		objectMapper.getDeserializationConfig().disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
	}

	/**
	 * Returns null for null data or when UTF-8 decoding or JSON parsing fails, so callers must
	 * check for null.
	 */
	public <T extends BaseResp> T getResp(byte[] data, Class<T> valueType) {
		BaseResp resp = null;
		if (data != null) {
			String response = null;
			try {
				response = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return (T) resp;
			}
			try {
				resp = getObjectMapper().readValue(response, valueType);
			} catch (JsonParseException e) {
				e.printStackTrace();
				resp = null;
			} catch (JsonMappingException e) {
				e.printStackTrace();
				resp = null;
			} catch (IOException e) {
				e.printStackTrace();
				resp = null;
			}
		}
		return (T) resp;
	}

	/**
	 * On a serialization error, returns whatever was written so far, possibly an empty string.
	 */
	public String createJSONReq(BaseReq req) {
		StringWriter sw = new StringWriter();
		try {
			getObjectMapper().writeValue(sw, req);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	protected HttpThread httpThread;
	protected HttpDataListener dataListener;

	public final String getRequestUrl(String requestWhat) {
		this.requestWhat = requestWhat;
		StringBuilder sb = new StringBuilder();
		String serverAddress = MainApplation.getInstance().getConfigValue("ServerAddress");
		if (serverAddress == null) {
			String serverIP = MainApplation.getInstance().getConfigValue("ServerIP");
			if (serverIP == null || serverIP.equals("")) { // ServerIP为空时从用户配置里面取IP
				serverIP = MainApplation.getInstance().getUserSetting("ServerIP");
				MainApplation.getInstance().modifyConfigValue("ServerIP", serverIP);
			}
			String serverPort = MainApplation.getInstance().getConfigValue("ServerPort"); // 取端口
			serverAddress = sb.append("http://").append(serverIP).append(":").append(serverPort).append("/library/i/")
					.toString(); // 以上约定拼凑出Address
			MainApplation.getInstance().modifyConfigValue("ServerAddress", serverAddress);
		} else {
			sb.append(serverAddress);
		}
		sb.append(requestWhat);
		return sb.toString();
	}

	public final String getRequestUrl1(String requestWhat) {
		this.requestWhat = requestWhat;
		StringBuilder sb = new StringBuilder();
		String serverAddress = MainApplation.getInstance().getConfigValue("ServerAddress");
		if (serverAddress == null) {
			String serverIP = MainApplation.getInstance().getConfigValue("ServerIP");
			if (serverIP == null || serverIP.equals("")) { // ServerIP为空时从用户配置里面取IP
				serverIP = MainApplation.getInstance().getUserSetting("ServerIP");
			}
			String serverPort = MainApplation.getInstance().getConfigValue("ServerPort"); // 取端口
			sb.append("http://").append(serverIP).append(":").append(serverPort).toString(); // 以上约定拼凑出Address

		} else {
			sb.append(serverAddress);
		}
		sb.append(requestWhat);
		return sb.toString();
	}

	public String getRequestWhat() {
		return requestWhat;
	}

	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	/**
	 * Does nothing if no request thread has been assigned.
	 */
	public void cancel() {
		if (httpThread != null) {
			httpThread.cancel();
		}
	}

	@Override
	public void onSetSize(int size_kb) {
	}

	@Override
	public void onProgress(int rate) {
	}

	/**
	 * Needs dataListener to be set beforehand; it reports Constant.HTTP_ERROR with an empty
	 * message and no data, and the error code and message are not passed on.
	 */
	@Override
	public void onError(int errCode, String errMsg) {
		dataListener.setData(Constant.HTTP_ERROR, "", null);
	}
}
