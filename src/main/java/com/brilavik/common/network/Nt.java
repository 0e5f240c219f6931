/*
 * Runs one HTTP or HTTPS request from a RequestNTCommon on a background thread and hands the
 * outcome back to that request. onPreExecute stores the result of MZUtils.isOnline and shows the
 * optional progress bar. doInBackground then either reports no network to the request, or opens
 * the connection, configures it by scheme, writes any body and passes the response stream to
 * request.process, with null on failure, along with the shared context, handler and error flag.
 * The progress bar is hidden by onPostExecute after normal completion or by onCancelled after any
 * cancel. Only params[0] is used.
 */
package com.brilavik.common.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.request.RequestNTCommon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class Nt extends AsyncTask<RequestNTCommon, Integer, RequestNTCommon> {
	/**
	 * Read once when the class loads and put into the User-Agent header of every request.
	 */
	public static String mdeviceVersion = Build.VERSION.RELEASE;
	public static String mdeviceModel = Build.MODEL;

	private Context	context;
	/**
	 * Starts true but is overwritten in onPreExecute with the online check before doInBackground
	 * reads it.
	 */
	private boolean	isRunning	= true;
	/**
	 * When true, progressbarListener is called on start and finish, so a listener must be set
	 * before execute.
	 */
	private boolean	isProgressBar	= false;
	/**
	 * Not read here; only passed through to request.process.
	 */
	private boolean	isError		= false;

	private Handler	handler;
	private OnProgressbarListener	progressbarListener;

	/**
	 * Both callbacks run on the UI thread: show from onPreExecute, hide from onPostExecute or
	 * onCancelled.
	 */
	public interface OnProgressbarListener
	{
		void hide();
		void show();
	}
	
	/**
	 * The listener is not a constructor argument; set it with setProgressbarListener before
	 * execute if isProgress is true.
	 */
	public Nt(Context context, Handler uiHandler, boolean isProgress, boolean isError) {
		setContext(context);
		setHandler(uiHandler);
		setProgressBar(isProgress);
		setError(isError);
	}
	
	/**
	 * Returns the same request object on every path, so results reach the caller only through the
	 * request's own callbacks and the handler passed to process.
	 */
	@Override
	protected RequestNTCommon doInBackground(RequestNTCommon... params) {
		RequestNTCommon request	= params[0];
		OutputStream outputStream	= null;
		
		if(!isRunning())
		{
			if(!this.isCancelled())
			{
				// Cancelling first makes onCancelled run afterwards instead of onPostExecute, and it
				// hides the progress bar on the UI thread.
				cancel(true);
				request.onInternetNotSupport();
				MzLog.ntlog("internet not support!");
			}
			return request;
		}
		else
		{
			if(!this.isCancelled())
			{
				HttpURLConnection http						= null;
				try
				{
					// The scheme picks the method: https URLs are sent as POST through
					// httpsSetting, and all others as GET through httpSetting.
					if(request.getUrl().getProtocol().toLowerCase(Locale.getDefault()).equals("https"))
					{
						http						= (HttpsURLConnection)request.getUrl().openConnection();
						httpsSetting(http, request);
					}
					else
					{
						http						= (HttpURLConnection)request.getUrl().openConnection();
						httpSetting(http, request);
					}
					
					if(http != null)
					{
						// A POST's body is written before connect(). getOutputStream has already
						// opened the connection, so connect() adds nothing after it. A GET sends no
						// body, as asking for the output stream would turn it into a POST.
						if(http.getDoOutput())
						{
							outputStream			= http.getOutputStream();
							bodyCheck(request, outputStream);
						}
						
						http.connect();
						
						// Any 2xx code counts as success. A 200 or 204 hands the body stream to
						// process, while a 301 or 404 hands null, because redirects are not
						// followed.
						int responseCode			= http.getResponseCode();
						if(responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE)
						{
							if(!isCancelled())
							{
								MzLog.ntlog("HTTP_OK");
								InputStream mis		= http.getInputStream();
								request.process(getContext(), mis, getHandler(), isError());
								mis.close();
							}
						}
						else
						{
							if(!isCancelled())
							{
								MzLog.ntlog("HTTP_FAIL");
								request.process(getContext(), null, getHandler(), isError());
							}
						}
					}
					else
					{
						MzLog.ntlog("HTTP_FAIL");
					}
				}
				catch(IOException e)
				{
					// A failure to connect, write or read cancels the task so that onCancelled
					// hides the progress bar, then reports the failure to the request with a null
					// stream.
					if(!isCancelled())
					{
						cancel(true);
						request.process(getContext(), null, getHandler(), isError());
						e.printStackTrace();
					}
				}

				finally
				{
					// The connection is released on every path, including after an exception.
					if(http != null)
					{
						http.disconnect();
					}
					if(outputStream != null)
					{
						try
						{
							outputStream.close();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		return request;
	}
	
	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread before doInBackground, so isRunning is already set when the
		// background check reads it.
		setRunning(MZUtils.isOnline(getContext()));
		progressShow();
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(RequestNTCommon result)
	{
		progressHide();
		super.onPostExecute(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onCancelled() 
	{
		progressHide();
		super.onCancelled();
	}
		
	
	/**
	 * A null or empty body writes nothing, which leaves a POST with an empty body. Otherwise the
	 * string is encoded with the platform default charset.
	 */
	private void bodyCheck(RequestNTCommon request, OutputStream outputStream) throws IOException
	{
		if((request.getBody() != null) && !request.getBody().equals(""))
		{
			outputStream.write(request.getBody().getBytes());
			outputStream.flush();
		}
	}

	
	/**
	 * Both setting methods must run before getOutputStream or connect, since the request method
	 * and headers cannot change once the connection is open.
	 */
	private void httpSetting(HttpURLConnection http, RequestNTCommon request) throws ProtocolException
	{
		// For example, model "X" on release "4.4" gives "X 4.4 Android OS" followed by a fixed SDK
		// version tag.
		final String userAgent = mdeviceModel +" "+ mdeviceVersion+ " "+ "Android OS" +" "+"MezzoSDKVer" +"=" + "2.0";
		
		http.setConnectTimeout(request.getConnectionTimeOut());
		http.setReadTimeout(request.getSocketTimeOut());
		http.setRequestMethod("GET");
		http.setDoOutput(false);
		http.setDoInput(true);
		http.setInstanceFollowRedirects(false);
		http.setRequestProperty("User-Agent", userAgent);
		http.setRequestProperty("Accept-Charset", "UTF-8");
		http.setRequestProperty("Content-Type", "application/json");
		http.setRequestProperty("Cache-Control", "no-cache");
	}

	/**
	 * Same as httpSetting except that the method is POST, with output enabled for the body.
	 */
	private void httpsSetting(HttpURLConnection http, RequestNTCommon request) throws ProtocolException
	{
		final String userAgent = mdeviceModel +" "+ mdeviceVersion+ " "+ "Android OS" +" "+"MezzoSDKVer" +"=" + "2.0";
		
		http.setConnectTimeout(request.getConnectionTimeOut());
		http.setReadTimeout(request.getSocketTimeOut());
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setDoInput(true);
		http.setInstanceFollowRedirects(false);
		http.setRequestProperty("User-Agent", userAgent);
		http.setRequestProperty("Accept-Charset", "UTF-8");
		http.setRequestProperty("Content-Type", "application/json");
		http.setRequestProperty("Cache-Control", "no-cache");
	}
	
	
	public Context getContext()
	{
		return context;
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}

	public boolean isRunning()
	{
		return isRunning;
	}

	public void setRunning(boolean isRunning)
	{
		this.isRunning = isRunning;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	public boolean isProgressBar()
	{
		return isProgressBar;
	}
	
	public void setProgressBar(boolean isProgressBar)
	{
		this.isProgressBar = isProgressBar;
	}
	
	public boolean isError()
	{
		return isError;
	}
	
	public void setError(boolean isError)
	{
		this.isError = isError;
	}

	
	public OnProgressbarListener getProgressbarListener()
	{
		return progressbarListener;
	}

	public void setProgressbarListener(OnProgressbarListener progressbarListener)
	{
		this.progressbarListener = progressbarListener;
	}

	
	private void progressShow()
	{
		if(isProgressBar())
			getProgressbarListener().show();
	}
	
	private void progressHide()
	{
		if(isProgressBar())
			getProgressbarListener().hide();
	}

}
