package com.jalsalor.http;

import com.chilkatsoft.CkByteData;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

public class SocketClient {

	// Declare a member variable of type CkHttp
	CkHttp http = null;
	/**
	 * Download stores the page and URL here, and SubmitForm reads them, so SubmitForm must follow
	 * a Download on the same instance.
	 */
	String lastSourceCode = "";
	String lastProcessedUrl = "";

	static {
		// Load the Chilkat Http library.
		System.loadLibrary("chilkathttp");
	}

	public SocketClient()
	{
		http = new CkHttp();
		// The component is unlocked here, before any request is made.
		http.UnlockComponent("UNLOCK_CODE_PLACEHOLDER");
		
		// Cookies are kept in memory and sent back, so a session from Download carries over to
		// SubmitForm on this instance.
		http.put_CookieDir("memory");
		http.put_SendCookies(true);
		http.put_SaveCookies(true);
		
	}
	
	 /** 
	 * Download a whole page as text
	 * @param[in] getUrl The URL to download
	 * @param[out] Return the source code of the page 
	 */ 
	public String Download(String getUrl)
	{
		// Send Http GetStr request
		String response = http.quickGetStr(getUrl);
		lastSourceCode = response;
		lastProcessedUrl = getUrl;
		return response;
	}
	
	 /** 
	 * Download the raw body of a URL
	 * @param[in] getUrl The URL to download
	 * @param[out] Return the response body bytes, or null if the request failed 
	 */ 
	public byte[] DownloadData(String getUrl)
	{
		String domain = "";
		String path = "";
		String query = "";
		Boolean useSSL = false;
		Integer port = 80;
		CkHttpResponse resp = null;
        CkHttpRequest req = new CkHttpRequest();
		
        // On a malformed URL only the stack trace is printed, and the request is still sent with
        // an empty host and path on port 80.
        try {
			domain = new URL(getUrl).getHost();
	        path = new URL(getUrl).getPath();
	        port = new URL(getUrl).getPort();
	        query = new URL(getUrl).getQuery();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
        // getPort returns -1 when the URL names no port, so the default is taken from the scheme
        // prefix.
        if (port == -1)
        {
        	if (getUrl.startsWith("https"))
        	{
        		useSSL = true;
        		port = 443;
        	}
        	else
        	{
        		port = 80;
        	}
        }
		
		// The query string is kept on the path.
		req.put_Path(query != null ? path + "?" + query : path);
		
		req.UseGet();
		resp = http.SynchronousRequest(domain, port, useSSL, req);
		
		byte[] responsebytes = null; 
		// A null response means the request failed, and the caller then gets null.
		if (resp != null)
		{
			CkByteData outBytes = new CkByteData();
			resp.get_Body(outBytes);
			responsebytes = outBytes.toByteArray();
		}
		
		return responsebytes;
	}
	
	 /** 
	 * Generate post data based on source code
	 * @param[in] sourceCode A page that contain a form
	 * @param[in,out] userDefinedPostData Post data; fields of the first form are added unless already present 
	 */ 
	private static void GeneratePostData(String sourceCode, Map<String, String> userDefinedPostData)
	{

		Document doc = Jsoup.parse(sourceCode);
		Elements forms = doc.getElementsByTag("form");
		if (forms.size() == 0) return;
			
		Elements inputs = forms.get(0).children().select("input");
		for (Element input : inputs) {
			String postName = input.attr("name");
			String postValue = input.attr("value");
			String inputType = input.attr("type"); 
			Boolean canAdd = false;
			
			if (inputType.equalsIgnoreCase("submit") || 
					inputType.equalsIgnoreCase("button"))
			{
				continue; // submit and button are not included in posting data
			}
			else if (inputType.equalsIgnoreCase("checkbox") || inputType.equalsIgnoreCase("radio"))
			{
				// A checkbox or radio button is added only when it has the checked attribute.
				if (input.hasAttr("checked"))
				{
					canAdd = true;
				}
			}
			else
			{
				canAdd = true;
			}
			
			if (canAdd)
			{
				// Values already in the map win over the page's values.
				if (!userDefinedPostData.containsKey(postName))
				{
					userDefinedPostData.put(postName, postValue);
				}
			}
		}
		
		Elements selects = forms.get(0).children().select("select");
		for (Element select : selects) {
			String selectName = select.attr("name");
			Elements options = select.select("option");
            String selectedValue = "";
			// If several options are selected, the last one wins.
			for (Element option : options) {
				if (option.hasAttr("selected"))
				{
					selectedValue = option.attr("value");
				}
			}
			
			// Without a selected option, fall back to the first one, as browsers do
			if (selectedValue.length() == 0 && options.size() > 0)
			{
			    selectedValue = options.get(0).attr("value");
			}
			
			if (!userDefinedPostData.containsKey(selectName))
			{
				userDefinedPostData.put(selectName, selectedValue);
			}
		}
		
		Elements textareas = forms.get(0).children().select("textarea");
		for (Element textarea : textareas) {
			String postName = textarea.attr("name");
			String postValue = textarea.text();
			if (!userDefinedPostData.containsKey(postName))
			{
				userDefinedPostData.put(postName, postValue);
			}			
		}
	}

	 /** 
	 * Get form elements based on its attribute such as class, id and name
	 * @param[in] sourceCode A page that contain a form
	 * @param[out] Return the first matching form, or null if none matches 
	 */
	private static Element GetForm(String sourceCode, String formAttribute, String formAttributeValue)
	{
		Document doc = Jsoup.parse(sourceCode);		
		Elements forms = doc.getElementsByTag("form");		
		// The value is compared as it is, not parsed as part of a selector.
		Elements matchedForms = forms.select("[" + formAttribute + "]");
		matchedForms.removeIf(element -> !element.is(new Evaluator.AttributeWithValue(formAttribute, formAttributeValue)));
		if (matchedForms.size() > 0)
			return matchedForms.get(0);
		else 
			return null;
	}
	
	/** 
	 * Submit a form to server
	 * @param[in] userDefinedPostData Post data to send along with the form fields
	 * @param[in] formAttribute  The type of form' "id" or "name"     
	 * @param[in] formAttributeValue The value of the form. 
	 * @param[out] Return the response body, or the error text if the request failed 
	 */ 
	public String SubmitForm(Map<String, String> userDefinedPostData, String formAttribute, String formAttributeValue ) throws Exception
	{
		return SubmitForm(userDefinedPostData, formAttribute, formAttributeValue, "");
	}
	
	/** 
	 * Submit a form to server
	 * @param[in] userDefinedPostData Post data to send along with the form fields
	 * @param[in] formAttribute  The type of form' "id" or "name"     
	 * @param[in] formAttributeValue The value of the form. 
	 * @param[in] overridePostUrl The url that submit the form to
	 * @param[out] Return the response body, or the error text if the request failed 
	 */ 
	public String SubmitForm(Map<String, String> userDefinedPostData, String formAttribute, String formAttributeValue, String overridePostUrl) throws Exception
	{
		String response = "";
		String postUrl = "";
		String domain = "";
		String path = "";
		String query = "";
		Boolean useSSL = false;
		Integer port = 80;
		CkHttpResponse resp = null; 
        CkHttpRequest req = new CkHttpRequest();
		
        Element form = null;
		if (overridePostUrl.length() == 0)
		{
			form = GetForm(lastSourceCode, formAttribute, formAttributeValue);
			// This throws when no page has been downloaded yet, because lastProcessedUrl is still
			// empty.
			URL context = new URL(lastProcessedUrl);
	        // Resolving an empty postUrl yields the last downloaded URL, which is used when no
	        // form matches.
	        URL absolute = new URL(context, postUrl);
	        postUrl = absolute.toString();
	        
	        if (form != null)
	        {
	        	postUrl = new URL(context, form.attr("action")).toString();
	        }
		}
		else
		{
			postUrl = overridePostUrl;
		}		

        try {			
			domain = new URL(postUrl).getHost();
	        path = new URL(postUrl).getPath();
	        port = new URL(postUrl).getPort();
	        query = new URL(postUrl).getQuery();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
        if (port == -1)
        {
        	if (postUrl.startsWith("https"))
        	{
        		useSSL = true;
        		port = 443;
        	}
        	else
        	{
        		port = 80;
        	}
        }
        // The query string is kept on the path.
        req.put_Path(query != null ? path + "?" + query : path);
        
		// Fill the post data from the matched form, else from the page's first form
		GeneratePostData(form != null ? form.outerHtml() : lastSourceCode, userDefinedPostData);
		
	
	    Iterator it = userDefinedPostData.entrySet().iterator();
	    while(it.hasNext())
	    {
	        Map.Entry pairs = (Map.Entry)it.next();  
	        
	        // A null key or value here throws a NullPointerException.
	        req.AddParam(pairs.getKey().toString(), pairs.getValue().toString());
	        
		}

	    req.UsePost();
	    
	    resp = http.SynchronousRequest(domain, port, useSSL, req);

		// On failure the error text is returned in place of the body, and both end with a newline.
		if (resp == null) {
			response += http.lastErrorText() + "\n";
		} else {
			response += resp.bodyStr() + "\n";
		}
		return response;
	}
}
