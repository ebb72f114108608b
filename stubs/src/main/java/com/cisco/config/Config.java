// Stand-in for the CRS host API: the configuration files of the CRS, read from the class path.
package com.cisco.config;

import com.cisco.util.Properties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Config {
	/** The properties file of that name; fails when there is none. */
	public static Properties getProperties(String name) throws IOException {
		InputStream in = Config.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		try {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} finally {
			in.close();
		}
	}
}
