/*
 * Shared HTTP helper that runs GET, POST, PUT and DELETE requests through one lazily built
 * OkHttpClient and delivers their results on the Android main thread. Each request method first
 * checks connectivity, then builds and enqueues an asynchronous Call; OkHttp's worker thread reads
 * the body, parses it into the caller's entity class where one is given, and posts the outcome
 * through MainThreadExecutor. For BaseEntity results, checkCode and optionally check1001 run on
 * the main thread before the caller's callback, so a 401 status or code 10001 sends the user to
 * LoginActivity instead of reaching onResponse.
 */
package com.taltatix.xifang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseEntityChange;
import com.taltatix.xifang.http.CountingRequestBody;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OkHttpFilesCallback;
import com.taltatix.xifang.http.ProgressRequestBody;
import com.taltatix.xifang.service.NetworkService;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtil {

	/**
	 * Single client shared by every request method; created on first use by getOkHttpClient and
	 * kept for the life of the process.
	 */
	private static OkHttpClient okHttpClient;
	/**
	 * Process-wide flag that get1s sets to true when a response body contains the text
	 * if_update_level_button; nothing in this class sets it back to false.
	 */
	public static boolean isHasUpdateLevelButton = false;

	/**
	 * 获取当前实例
	 * 
	 * @return
	 */
	public static synchronized OkHttpClient getOkHttpClient() {
		// The method is synchronized, so concurrent first callers cannot build two clients; later
		// calls just return the stored one.
		if (okHttpClient == null) {
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			// Connect, read and write timeouts are each 200 seconds, and the Stetho interceptor is
			// added as a network interceptor so it sees the request as it goes on the wire.
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(200, TimeUnit.SECONDS)
					.readTimeout(200, TimeUnit.SECONDS)
					.writeTimeout(200, TimeUnit.SECONDS)
					.addNetworkInterceptor(new StethoInterceptor())
					.build();
		}
		return okHttpClient;
	}

	/**
	 * 主线程执行器
	 *
	 */
	public static class MainThreadExecutor implements Executor {
		/**
		 * One static Handler bound to the main looper, so every runnable posted by any request
		 * shares the same message queue.
		 */
		private static final Handler handler = new Handler(Looper.getMainLooper());
		private static MainThreadExecutor executor;

		/**
		 * Lazy singleton without synchronization; a race could create two instances, but both post
		 * to the same static handler, so behaviour is the same.
		 */
		public static MainThreadExecutor getInstance() {
			if (executor == null) {
				executor = new MainThreadExecutor();
			}
			return executor;
		}

		/**
		 * Posts the runnable to the main thread's queue; it runs later, never inline on the
		 * calling thread.
		 */
		public void execute(Runnable r) {
			handler.post(r);
		}

		/**
		 * Clears every pending runnable on the shared handler, which drops queued result callbacks
		 * from all in-flight requests, not just one caller's.
		 */
		public void removeAllCallbacks() {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * okhttp中繁忙状态1001，带form, 返回结果是BaseEntity
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param headers
	 * @param cls
	 * @param callBack
	 */
	public static <T extends BaseEntity> void get(final Context context,
                                                  String url, Map<String, String> params,
                                                  Headers headers, final Class<T> cls,
                                                  final OkHttpCallback<T> callBack, final boolean ifCheck1001) {
		// When there is no usable network the callback gets onFailure synchronously on the calling
		// thread with a null Call, so callbacks must accept a null Call; no request is sent.
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		// Its boolean result (false on a 2G connection or on error) is not read here, so a 2G
		// connection does not block the request.
		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速
		// Query parameters are encoded into the URL; with null or empty params the URL passes
		// through unchanged.
		String paramUrl = appendParams(url, params);
		LogUtil.i(cls.getSimpleName(), paramUrl);
		Request request = new Request.Builder().get().url(paramUrl)
				.headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);
		// enqueue runs the request on OkHttp's dispatcher threads, so both callbacks below run off
		// the main thread and must hand results over through MainThreadExecutor.
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				// Network or timeout failures land here; the error is forwarded unchanged to the
				// caller on the main thread.
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}
				try {
					// The body can be read only once; string() consumes it, so
					// HttpResponse.response keeps the status and headers but callers cannot read
					// the body again.
					String result = res.body().string();
					LogUtil.i(cls.getSimpleName(), result);
					// cls needs an accessible no-argument constructor; if instantiation or parsing
					// throws, the catch below reports a data error instead of a response.
					BaseEntity be = cls.newInstance();
					be = (BaseEntity) be.parserTChecked(result);
					// result holds the parsed entity and response the raw OkHttp Response, both
					// handed to the caller together.
					final HttpResponse<T> httpResponse = new HttpResponse<T>();
					httpResponse.result = (T) be;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// When checkCode fails, the loading dialog is dismissed and neither
							// onResponse nor onFailure is called, so callers waiting on either
							// callback get no reply.
							if (!checkCode(httpResponse.result, context)) {
								LoadingDialog.dismissLoadingDialog();
								return;
							}
							// check1001 only shows a toast for code 1001; the callback still
							// receives the result afterwards.
							if (ifCheck1001) // 如果需要检测错误返回码
								check1001(httpResponse.result, context);

							// An IOException thrown by the caller's onResponse is only printed,
							// never turned into an onFailure call.
							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (final Exception ex) {
					// Parse or instantiation errors are posted to onFailure with the original
					// message prefixed by the data-error text, without cancelling the call.
					ex.printStackTrace();
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(call, new IOException("数据错误:"
									+ ex.getMessage()));// 把错误的信息发给头函数
						}
					});
				}
			}
		});
	}

	/**
	 * Same flow as the typed get above, except the body is also scanned for if_update_level_button
	 * to set the shared flag, and it is logged under the httplog tag.
	 */
	public static <T extends BaseEntity> void get1s(final Context context,
			String url, Map<String, String> params, Headers headers,
			final Class<T> cls, final OkHttpCallback<T> callBack,
			final boolean ifCheck1001) {
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速

		String paramUrl = appendParams(url, params);
		LogUtil.i(cls.getSimpleName(), paramUrl);

		Request request = new Request.Builder().get().url(paramUrl)
				.headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}

				try {
					String result = res.body().string();
					// A plain substring test on the raw text, so the flag is set whether the key
					// appears as a field name or inside any value.
					if (result.contains("if_update_level_button")) {
						isHasUpdateLevelButton = true;
					}
					LogUtil.i("httplog", result);
					BaseEntity be = cls.newInstance();
					be = (BaseEntity) be.parserTChecked(result);
					final HttpResponse<T> httpResponse = new HttpResponse<T>();
					httpResponse.result = (T) be;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							if (!checkCode(httpResponse.result, context)) {
								LoadingDialog.dismissLoadingDialog();
								return;
							}
							if (ifCheck1001) // 如果需要检测错误返回码
								check1001(httpResponse.result, context);

							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (final Exception ex) {
					ex.printStackTrace();
					MainThreadExecutor.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							callBack.onFailure(call, new IOException("数据错误:"
									+ ex.getMessage()));
						}
					});
				}
			}
		});
	}

	/**
	 * Untyped GET: the callback receives the raw body string, with no parsing and no checkCode or
	 * check1001 step.
	 */
	public static void get(final Context context, String url,
			Map<String, String> params, Headers headers,
			final OkHttpCallback<String> callBack) {
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速

		String paramUrl = appendParams(url, params);
		Request request = new Request.Builder().get().url(paramUrl)
				.headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}
				try {
					// Any exception while reading the body, including a null body, falls to the
					// catch below and reaches the caller as a data error.
					String result = res.body().string();
					LogUtil.i("httplog", result);
					final HttpResponse<String> httpResponse = new HttpResponse<String>();
					httpResponse.result = result;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (final Exception ex) {
					ex.printStackTrace();
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(call, new IOException("数据错误:"
									+ ex.getMessage()));
						}
					});
				}
			}
		});
	}

	/**
	 * 发送post 请求
	 * 
	 * @param context
	 * @param url
	 * @param body
	 * @param headers
	 * @param cls
	 *            BaseEntity
	 * @param callBack
	 */
	public static <T extends BaseEntity> void post(final Context context,
                                                   String url, RequestBody body, Headers headers,
                                                   final Class<T> cls, final OkHttpCallback<T> callBack, final boolean ifCheck1001) {
		// POST has no params map; any query string must already be part of url, and body is sent
		// as given.
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速
		Request request = new Request.Builder().post(body).url(url)
				.headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}
				try {
					String result = res.body().string();
					LogUtil.i("httplog", result);
					BaseEntity be = cls.newInstance();
					be = (BaseEntity) be.parserTChecked(result);
					final HttpResponse<T> httpResponse = new HttpResponse<T>();
					httpResponse.result = (T) be;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							if (!checkCode(httpResponse.result, context)) {
								LoadingDialog.dismissLoadingDialog();
								return;
							}
							if (ifCheck1001) // 如果需要检测错误返回码
								check1001(httpResponse.result, context);
							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception ex) {
					LogUtil.e("exception", ex.getMessage());
					ex.printStackTrace();
					// Parse errors are routed through this callback's own onFailure, so the call
					// is cancelled and the error is posted to the main thread like a network
					// failure, carrying only the exception message.
					onFailure(call, new IOException(ex.getMessage()));
				}
			}
		});

	}

	/**
	 * Upload variant of post: same parsing and checks, but the body is wrapped to report progress
	 * through an OkHttpFilesCallback.
	 */
	public static <T extends BaseEntity> void post1(final Context context,
			String url, RequestBody body, Headers headers,
			final Class<T> cls, final OkHttpFilesCallback<T> callBack,
			final boolean ifCheck1001) {
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速

		// The counting wrapper reports bytes written so far against the total length while OkHttp
		// writes the request body.
		CountingRequestBody countingRequestBody = new CountingRequestBody(body,
				new ProgressRequestBody.OnProgressListener() {
					@Override
					public void OnProgress(final long byteWrite,
							final long contentLength) {
						// Progress is a whole percent by long division, multiplied before
						// dividing: 512 of 2048 bytes gives 100 * 512 / 2048 = 25. It is called
						// directly, not through MainThreadExecutor, so it runs on the thread that
						// writes the body.
						callBack.onUploading(100 * byteWrite / contentLength);
					}
				});

		Request request = new Request.Builder().post(countingRequestBody)
				.url(url).headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}
				try {
					String result = res.body().string();
					LogUtil.i("httplog", result);
					BaseEntity be = cls.newInstance();
					be = (BaseEntity) be.parserTChecked(result);
					final HttpResponse<T> httpResponse = new HttpResponse<T>();
					httpResponse.result = (T) be;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							if (!checkCode(httpResponse.result, context)) {
								LoadingDialog.dismissLoadingDialog();
								return;
							}
							if (ifCheck1001) // 如果需要检测错误返回码
								check1001(httpResponse.result, context);
							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception ex) {
					LogUtil.e("exception", ex.getMessage());
					ex.printStackTrace();
					onFailure(call, new IOException(ex.getMessage()));
				}
			}
		});

	}

	/**
	 * 发送post 请求， 返回值是BaseChange 类型
	 * @param context
	 * @param url
	 * @param body
	 * @param headers
	 * @param cls
	 * @param callBack
	 * @param ifCheck1001
	 * @param <T>
	 */
	public static <T extends BaseEntityChange> void postBaseChange(final Context context,
																   String url, RequestBody body, Headers headers,
																   final Class<T> cls, final OkHttpCallback<T> callBack, final boolean ifCheck1001) {
		// Variant for BaseEntityChange results; the parsed entity goes straight to onResponse
		// without the checkCode and check1001 steps the BaseEntity methods run.
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速
		Request request = new Request.Builder().post(body).url(url)
				.headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}
				try {
					String result = res.body().string();
					LogUtil.i(cls.getSimpleName(), result);
					BaseEntityChange be = cls.newInstance();
					be = (BaseEntityChange) be.parserTChecked(result);
					final HttpResponse<T> httpResponse = new HttpResponse<T>();
					httpResponse.result = (T) be;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception ex) {
					LogUtil.e("exception", ex.getMessage());
					ex.printStackTrace();
					onFailure(call, new IOException(ex.getMessage()));
				}
			}
		});

	}
	/**
	 * 发送delete 请求
	 * 
	 * @param context
	 * @param url
	 * @param cls
	 *            BaseEntity
	 * @param callBack
	 * @param headers
	 */
	public static <T extends BaseEntity> void delete(final Context context,
                                                     String url, RequestBody body, Headers headers,
                                                     final Class<T> cls, final OkHttpCallback<T> callBack, final boolean ifCheck1001) {
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速
		// DELETE carries a request body here; the rest of the flow matches post.
		Request request = new Request.Builder().delete(body).url(url)
				.headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}
				try {
					String result = res.body().string();
					LogUtil.i(cls.getSimpleName(), result);
					BaseEntity be = cls.newInstance();
					be = (BaseEntity) be.parserTChecked(result);// 这样得到的类一定是BaseEntity的子类
					final HttpResponse<T> httpResponse = new HttpResponse<T>();
					httpResponse.result = (T) be;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							if (!checkCode(httpResponse.result, context)) {
								LoadingDialog.dismissLoadingDialog();
								return;
							}
							if (ifCheck1001) // 如果需要检测错误返回码
								check1001(httpResponse.result, context);
							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception ex) {
					LogUtil.e("exception", ex.getMessage());
					ex.printStackTrace();
					onFailure(call, new IOException(ex.getMessage()));
				}
			}
		});
	}

	/**
	 * 发送put请求
	 * 
	 * @param context
	 * @param url
	 * @param cls
	 *            BaseEntity
	 * @param callBack
	 * @param headers
	 */
	public static <T extends BaseEntity> void put(final Context context,
                                                  final String url, RequestBody body, Headers headers,
                                                  final Class<T> cls, final OkHttpCallback<T> callBack, final boolean ifCheck1001) {
		if (!checkNet(context)) { // 检查网络是否可用
			callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}

		checkNetAndShow(context);
		checkNetSpeed(context); // 监测网速
		Request request = new Request.Builder().put(body).url(url)
				.headers(headers).build();
		final Call call = getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				call.cancel();
				if (context == null) {
					return;
				}
				MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response res) {
				if (context == null) {
					return;
				}
				try
				{
					res.code();
				}catch (Exception e){}
				try {
					String result = res.body().string();
					LogUtil.i("httplog", result);
					// Besides the body, the request URL is logged under the entity class name.
					LogUtil.i(cls.getSimpleName(), url);
					BaseEntity be = cls.newInstance();
					be = (BaseEntity) be.parserTChecked(result);// 这样得到的类一定是BaseEntity的子类
					final HttpResponse<T> httpResponse = new HttpResponse<T>();
					httpResponse.result = (T) be;
					httpResponse.response = res;
					MainThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							if (!checkCode(httpResponse.result, context)) {
								LoadingDialog.dismissLoadingDialog();
								return;
							}
							if (ifCheck1001) // 如果需要检测错误返回码
								check1001(httpResponse.result, context);
							try {
								callBack.onResponse(httpResponse);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception ex) {
					LogUtil.e("exception", ex.getMessage());
					ex.printStackTrace();
					onFailure(call, new IOException(ex.getMessage()));
				}
			}
		});
	}

	/**
	 * 拼接带有Form参数的URL
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String appendParams(String url, Map<String, String> params) {
		// Null url, null params and an empty map all return url unchanged, so callers may pass
		// null for no parameters.
		if (url == null || params == null || params.isEmpty()) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		Set<String> keys = params.keySet();
		Iterator<String> iterator = keys.iterator();
		// Parameters are added in the map's iteration order; a HashMap gives no fixed order, a
		// LinkedHashMap keeps insertion order.
		while (iterator.hasNext()) {
			String key = iterator.next();
			builder.appendQueryParameter(key, params.get(key));
		}
		url = builder.build().toString();
		return url;
	}

	/**
	 * 检测网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context) {
		// Any exception, including the NullPointerException from a null context, is caught and
		// reported as no network.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Returns true only when an active network exists and reports itself both
				// available and connected.
				if (info != null && info.isAvailable() && info.isConnected()) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 检测网络, 返回true 标识可以上传
	 * 
	 * @param context
	 * @return，false 表示不可上传
	 */
	public static boolean checkNetAndShow(Context context) {
		// Returns false when the network type string equals the 2G label, or when the lookup
		// throws; every other type returns true.
		try {
			String netType = NetWorkUtils.getNetWorkType(context);
			return !netType.equals("2G网络");// 如果是2G网络，return false
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 启动服务检测网速
	 * 
	 * @param context
	 */
	private static void checkNetSpeed(Context context) {
		try {
			// Only an Activity context starts the service; application or service contexts, and
			// null, are skipped. Starting an already running service just delivers another start
			// request to it.
			if (context != null && context instanceof Activity) {
				context.startService(new Intent(context, NetworkService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检测返回值是否正确
	 * 
	 * @param result
	 * @param context
	 * @return false 表示错误
	 */
	public static boolean checkCode(BaseEntity result, Context context) {
		// A null entity or context counts as a failure, so callers that see false also skip their
		// own callback.
		if (result == null || context == null) {
			return false;
		}

		// status_code is tested before code, so an entity with both 401 and 10001 only gets the
		// session-expired branch.
		if (result.status_code == 401) { // 用户状态失效
			AlertToast("登录状态失效，请重新登录", context);
			context.startActivity(new Intent(context, LoginActivity.class));
			ProjectApp.getApplication().finishOtherActivity(LoginActivity.class);
			return false;
		}

		// For code 10001 the server's message is shown as is, then the user is sent to login and
		// the other activities are finished.
		if (result.code == 10001) { // token失败
			AlertToast(result.message, context);
			// The stored token is removed only when the message contains this exact
			// password-changed text; other 10001 messages keep the token.
			if (result.message != null
					&& result.message.contains("该账号密码已被修改，请重新登录")) {
				PreferenceUtils.RemoveConfig("token", context);
			}
			context.startActivity(new Intent(context, LoginActivity.class));
			ProjectApp.getApplication().finishOtherActivity(LoginActivity.class);
			return false;
		}
		return true;
	}

	/**
	 * 如果返回码是1001，浮窗提示
	 * 
	 * @param result
	 * @param context
	 */
	public static void check1001(BaseEntity result, Context context) {
		// Only shows a toast for code 1001 and returns nothing, so it never stops the caller's
		// callback.
		if (result == null || context == null) {
			return;
		}
		if (result.code == 1001) {
			AlertToast(result.message, context);
		}
	}

	/**
	 * 浮窗
	 * 
	 * @param message
	 * @param context
	 */
	public static void AlertToast(String message, Context context) {
		// Builds a short toast centred on screen; Toast.makeText needs a Looper thread, which
		// holds here because the request methods call it from main-thread runnables.
		Toast mToast;
		mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

}
