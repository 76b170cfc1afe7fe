/*
 * Runs Hive SQL over JDBC: getData returns a query's column names, column type names and every row
 * as strings in a JsonTable, and getCount returns the number of rows a query yields. Both methods
 * read the connection URL, driver class, user, password and optional Kerberos principal and keytab
 * from the Spring Environment. On every call they log in again, open a fresh connection, and close
 * that connection in a finally block before returning or throwing.
 */
package com.quatalix.edp.data.validator;

import com.quatalix.edp.common.model.JsonTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class HiveDataServiceImpl implements HiveDataService {

@Autowired
private Environment environment;


@SuppressWarnings("resource")
@Override
public JsonTable getData(String query) {
	JsonTable jsonTable = new JsonTable();
	Connection con = null;
	try {
		// Connection settings are read from the Spring Environment on each call, and the inline
		// defaults apply only when a property is not set.
		String conStr = environment.getProperty("hive.url", "jdbc:hive2://hive-master.example:10000/default;principal=hive/hive-master.example@EXAMPLE?hive.execution.engine=tez");
		Class.forName(environment.getProperty("hive.driver", "org.apache.hive.jdbc.HiveDriver"));
		
		// Kerberos login with the service keytab (hive.principal empty: no Kerberos)
		String principal = environment.getProperty("hive.principal", "dataproc/hive-master.example@EXAMPLE");
		// An empty hive.principal skips the keytab login. Otherwise the Hadoop security setting is
		// switched to Kerberos and the login is repeated on each call, which changes the
		// process-wide UserGroupInformation state.
		if (!principal.isEmpty()) {
		Configuration conf = new Configuration();
		conf.set("hadoop.security.authentication", "Kerberos");
		UserGroupInformation.setConfiguration(conf);
		UserGroupInformation.loginUserFromKeytab(principal, environment.getProperty("hive.keytab", "/etc/security/keytab/dataproc.service.keytab"));
		}
				
		System.out.println(query);
		con = DriverManager.getConnection(conStr, environment.getProperty("hive.user", "dataproc"), environment.getProperty("hive.password", ""));		
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		ResultSetMetaData rsmd = rs.getMetaData();
		int numOfCols = rsmd.getColumnCount();

		// JDBC column indexes start at 1, so column i is stored at array slot i-1 in both header
		// and types, keeping the two arrays aligned.
		String[] header = new String[numOfCols];
		String[] types = new String[numOfCols];

		for (int i=1; i<=numOfCols; i++) {			
			header[i-1] = rsmd.getColumnName(i);
			types[i-1] = rsmd.getColumnTypeName(i);
		}
		jsonTable.setHeader(header);
		jsonTable.setType(types);
		List<String[]> body = new ArrayList<String[]>();								
		if (rs != null) {
            // Every value is read as a string, and SQL NULL becomes a null array entry. All rows
            // are held in memory before the table is returned.
            while(rs.next()) {
                String[] row = new String[numOfCols];
                for (int i=1; i<=numOfCols; i++) {
                    row[i-1] = rs.getString(i);
                }
                body.add(row);
                System.out.println(Arrays.toString(row));
            }
            rs.close();
		}
		jsonTable.setBody(body);		
	} catch (Exception ex) {
		ex.printStackTrace();
		// Any failure, including a failed driver load or login, is wrapped in an
		// IllegalStateException. The finally block still closes the connection and ignores errors
		// from close.
		throw new IllegalStateException("Hive query failed", ex);
	} finally {
		try {
			if (con != null) con.close();
		} catch (Exception ex) {			
		}
	}
	
	return jsonTable;
	}

@SuppressWarnings("resource")
@Override
public Long getCount(String query) {
	Long count = 0l;
	Connection con = null;
	try {
		String conStr = environment.getProperty("hive.url", "jdbc:hive2://hive-master.example:10000/default;principal=hive/hive-master.example@EXAMPLE?hive.execution.engine=tez");
		Class.forName(environment.getProperty("hive.driver", "org.apache.hive.jdbc.HiveDriver"));				
				
		// Wraps the caller's query as a subquery, so "select * from t" becomes "select count(*)
		// from (select * from t) a". The given query must therefore be valid as a subquery.
		query = "select count(*) from ("+query+") a";
		// Kerberos login with the service keytab (hive.principal empty: no Kerberos)
		String principal = environment.getProperty("hive.principal", "dataproc/hive-master.example@EXAMPLE");
		if (!principal.isEmpty()) {
		Configuration conf = new Configuration();
		conf.set("hadoop.security.authentication", "Kerberos");
		UserGroupInformation.setConfiguration(conf);
		UserGroupInformation.loginUserFromKeytab(principal, environment.getProperty("hive.keytab", "/etc/security/keytab/dataproc.service.keytab"));
		}

		System.out.println(query);
		con = DriverManager.getConnection(conStr, environment.getProperty("hive.user", "dataproc"), environment.getProperty("hive.password", ""));
		
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		if (rs != null) {
            // count keeps the first column of the last row read, and stays 0 if the query returns
            // no row.
            while(rs.next()) {                                                
				count = rs.getLong(1);				
			}
			rs.close();
		}		
	} catch (Exception ex) {
		ex.printStackTrace();
		throw new IllegalStateException("Hive count query failed", ex);
	} finally {
		try {
			if (con != null) con.close();
		} catch (Exception ex) {			
		}
	}
	
	return count;
	}


}
