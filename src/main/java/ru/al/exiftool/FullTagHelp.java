package ru.al.exiftool;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the tag reference pages bundled in the app's assets.
 */
public class FullTagHelp extends Activity
{
	// URL вебстраницы с описанием полей EXIF
	private final static String URL =
		"file:///android_asset/TagNames/index.html";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_full_tag_help);

		// The Up arrow arrives in onOptionsItemSelected, which finishes this activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		WebView myWebView = (WebView) findViewById(R.id.webViewFullHelp);

		// Устанавливаем свой WebViewClient,
		// чтобы ссылки загружались в нашем интерфейсе
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the URL here and returning true stops the system from passing the link
				// to another app.
				view.loadUrl(url);

				return true;
			}
		});

		// Открываем WebView
		myWebView.loadUrl(URL);

		// Отключаем аппаратное ускорение для WebView
		myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Любой пункт меню закрывает справку
		finish();

		return true;
	}
}
