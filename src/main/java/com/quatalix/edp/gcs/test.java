/*
 * Runs a manual check against Cloud Storage. It wraps a token with a 100-day local expiry and
 * prints both that expiry and the one the credentials report, in epoch milliseconds; they match
 * because the token object is passed through. It then lists and prints object names in a bucket
 * via GcsBucketUtil and uploads one local file, printing any IOException.
 */
package com.quatalix.edp.gcs;

import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.quatalix.edp.gcs.helper.FileObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class test   {
	public static void main(String []args)
	{
		
		Date currentdate = new Date();
	Calendar c = Calendar.getInstance();
	c.setTime(currentdate);
	c.add(Calendar.DATE,100);
	Date accessTokenExpire = c.getTime();
	AccessToken token = new AccessToken("YOUR_ACCESS_TOKEN",accessTokenExpire);
	GoogleCredentials credentials = GoogleCredentials.create(token);
	Date expirationTime = credentials.getAccessToken().getExpirationTime();
	System.out.println(accessTokenExpire.getTime());
	System.out.println(expirationTime.getTime());
	GcsBucketUtil util = new GcsBucketUtil();
	ArrayList<FileObject> files = util.getBucketFiles("demo314","YOUR_ACCESS_TOKEN");
	for(FileObject file : files)
		System.out.println(file.getName());
	
	try {
		// uploadFile also uses this absolute local path as the object name.
		util.uploadFile("demo314","YOUR_ACCESS_TOKEN", "/opt/repos/models/airflow/abc/mytest.txt");
	} catch (IOException e) {
		e.printStackTrace();
	}
	}

}
