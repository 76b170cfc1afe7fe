/*
 * String helpers for field names: case-insensitive word tests, prefixing a camelCase key with a
 * word, and stripping a word. main prints one sample of each of the first two.
 */
package com.quatalix.edp.streams.designer.app;

import java.io.IOException;
import java.util.regex.Pattern;

public class Main {
	public static void main(String[] args) throws IOException {
		
		System.out.println(append("kerberosRemoveRealmFromPrincipal","zookeeper"));
		
		boolean test = isCommonFieldAvailable("testing server");
		if(isCommonFieldAvailable("testing server"))
			System.out.println(test);
	}
	
	public static boolean isCommonFieldAvailable(String key) {
		// True only if the key contains none of these words, ignoring case. Because they are
		// substring tests, "id" alone rejects "serviceId", "valid" or "width".
		return !contains(key, "clusterId") && !contains(key, "id") && !contains(key, "version")
				&& !contains(key, "status") && !contains(key, "created") && !contains(key, "modified")
				&& !contains(key, "createdBy") && !contains(key, "lastApprovedDate") && !contains(key, "serviceId");
	}
	
	public static String append(String key , String word) {		
		// Capitalises the key's first letter after the word, e.g.
		// ("kerberosRemoveRealmFromPrincipal", "zookeeper") gives
		// "zookeeperKerberosRemoveRealmFromPrincipal". Throws on an empty key.
		return word+key.substring(0,1).toUpperCase()+key.substring(1);
	}
	
	public static boolean contains(String str, String word) {
		// Pattern.quote makes the word match literally even if it contains regex characters.
		return Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(str).find();
	} 
	
	
	public static String removeFirstChar(String s) {
		return s.substring(1);
	}
	
	public static String removeWord(String string, String word)
	{
	    string.replace(word, "");
	    
	    // Removes every occurrence of the word and lower-cases the first remaining character, e.g.
	    // ("zookeeperTickTime", "zookeeper") gives "tickTime". Throws if nothing remains.
	    return string.replace(word, "").substring(0, 1).toLowerCase() + string.replace(word, "").substring(1);
	}
	
}
