/*
 * Opens JDBC connections through one shared DbUtil, created lazily by getInstance.
 * createaConnection checks the driver name, loads that driver class, then connects.
 */
package com.quatalix.edp.streamfetch.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DbUtil {

  private static DbUtil instance;

  private DbUtil() {
  }

  public Connection createaConnection(String url, String driver, String schema, String username,
                                      String password, String type)
      throws ClassNotFoundException, SQLException {

    // A null or empty driver name fails here with SQLException, before Class.forName is tried.
    validateDriverClassIsSet(driver);
    System.out.println("Driver=" + driver + " x " + url + schema + " " + username);
    Class.forName(driver);
    // The schema is joined onto the URL with no separator, so a URL ending in a slash plus "sales"
    // forms the full address.
    return DriverManager.getConnection(url + schema, username, password);
  }

  private void validateDriverClassIsSet(String driver) throws SQLException {
    if (driver == null || driver.isEmpty()) {
      throw new SQLException("Db driver class was not set!");
    }
  }

  public static DbUtil getInstance() {
    if (instance == null) {
      instance = new DbUtil();
    }
    return instance;
  }
}
