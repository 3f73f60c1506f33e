/*
 * Turns a CredentialSet into two parallel delimited strings, one of usernames and one of
 * passwords, and rebuilds a CredentialSet from such a pair. compose writes the master value first.
 * Then, for each provider override, it writes the encoded provider id and the encoded value,
 * passing every piece through the injected encoder. decompose splits both strings on the same
 * delimiter, decodes the pieces and matches usernames to passwords by provider id. The encoder
 * must be injected before either method is called.
 */
package com.ralnoro.dmv.search.vendor.dmv.util;

import com.ralnoro.dmv.services.search.ISearchEncoderDecoder;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrTokenizer;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This builds the encoded data needed for credentials by reading and writing to
 * a delimited string format. This is how credentials are persisted and sent via
 * authentication. You should always use this class to perform these operations
 * to prevent credentials from accidentally being revealed.
 * 
 */
public class CredentialStringBuilder
{

   @Autowired
   private ISearchEncoderDecoder _encoderDecoder;

   /**
    * Separator used by both compose and decompose; both must use the same value for a pair of
    * strings to round-trip.
    */
   private final static String DELIM = "|";

   /**
    * This method returns 2 encoded strings: 1st element in the Pair is the
    * username, 2nd is the password
    */
   public Pair<String, String> compose(CredentialSet credSet)
   {
	   String username = "";
	   String password = "";

	   // A null master pair leaves both master fields as empty strings, which are still encoded
	   // and written as the first field.
	   Pair<String, String> credentialPair = credSet.getMasterCredentials();
	   if(credentialPair!= null){
		   username = (String)credentialPair.getKey();
		   password = (String)credentialPair.getValue();
	   	}

	   StringBuilder usernames = new StringBuilder(_encoderDecoder.encode(username));
	   StringBuilder passwords = new StringBuilder(_encoderDecoder.encode(password));

	   Map<String, Pair<String, String>> providerCreds = credSet.getOverriddenCredentials();
	   if(providerCreds!= null){
		   for(String providerID: providerCreds.keySet()){
			   Pair<String, String> userPass = providerCreds.get(providerID);

			   String pid = providerID;
			   String userValue = (String)userPass.getKey();
			   String passValue = (String) userPass.getValue();
			   // The same provider id is written to both builders so that decompose can match each
			   // password entry to its username entry by id. Example: master (u, p) and override
			   // {A: (ua, pa)} give usernames E(u)|E(A)|E(ua) and passwords E(p)|E(A)|E(pa), where
			   // E is the encoder.
			   appendComposed(pid, userValue, usernames);
			   appendComposed(pid, passValue, passwords);
		   	}
		}

	   return new ImmutablePair<String, String>(usernames.toString(), passwords.toString());
   	}

   private void appendComposed(String id, String value, StringBuilder builder)
   {
      String encodedID = _encoderDecoder.encode(id);

      builder.append(DELIM);
      builder.append(encodedID);
      builder.append(DELIM);

      // An empty value is not encoded, so the field after the id stays empty and decompose reads
      // it back as an empty string.
      if (value.length() > 0)
      {
         value = _encoderDecoder.encode(value);
         builder.append(value);
      }
   }

   public CredentialSet decompose(String usernames, String passwords)
   {
      CredentialSet set = new CredentialSet();
      
      Map<String, Pair<String, String>> decomposed = new HashMap<String, Pair<String, String>>();
    
      //create user map
      final StrTokenizer tokenizer = new StrTokenizer(usernames, DELIM);
      // Empty tokens are kept so that an empty master or provider value still occupies its slot
      // and the id and value positions stay aligned.
      tokenizer.setIgnoreEmptyTokens(false);
      String[] usernameTokens = tokenizer.getTokenArray();

      //create password map
      final StrTokenizer tokenizer2 = new StrTokenizer(passwords, DELIM);
      tokenizer2.setIgnoreEmptyTokens(false);
      String[] passwordTokens = tokenizer2.getTokenArray();

      String username = "";
      String password = "";
      if (usernameTokens.length > 0)
      {
         username = usernameTokens[0];
      }

      if (passwordTokens.length > 0)
      {
         password = passwordTokens[0];
      }

      if (username.length() > 0)
      {
         username = _encoderDecoder.decode(username);
      }
      if (password.length() > 0)
      {
         password = _encoderDecoder.decode(password);
      }

      set.setMasterCredentials(username, password);

      int length = usernameTokens.length;
      // From index 1, tokens are read as id/value pairs: token i is the id and token i+1 is its
      // value, consumed by the ++i below. An empty id token is skipped on its own, and an id in
      // the last position gets an empty value.
      for (int i = 1; i < length; ++i)
      {
         String id = usernameTokens[i];
         if (!StringUtils.isEmpty(id))
         {
            id = _encoderDecoder.decode(id);

            String user = "";
            if (i < (length - 1))
            {
               user = usernameTokens[i + 1];
               
               if(user.length() > 0){
            	   user = _encoderDecoder.decode(user);
            	   
               }
               ++i;
            }

            // For usernames, the first entry for a given id wins and later duplicates are ignored.
            if (!decomposed.containsKey(id))
            {
               Pair<String, String> userPasswordPair = new MutablePair<String, String>(user, "");
               decomposed.put(id, userPasswordPair);
            }
         }
      }

      length = passwordTokens.length;
      for (int i = 1; i < length; ++i)
      {
         String id = passwordTokens[i];
         if (!StringUtils.isEmpty(id))
         {
            id = _encoderDecoder.decode(id);

            String pass = "";
            if (i < (length - 1))
            {
               pass = passwordTokens[i + 1];
               
               if(pass.length() > 0){
            	   pass = _encoderDecoder.decode(pass);
            	   
               }
               ++i;
            }

            // Every pair in the map is a MutablePair, so setValue fills in the password in place.
            // A password id with no username entry gets an empty username, and a duplicate id
            // overwrites the earlier password.
            if (decomposed.containsKey(id))
            {
               Pair<String, String> userPassword = decomposed.get(id);
               userPassword.setValue(pass);
            }
            else
            {
               Pair<String, String> userPasswordPair = new MutablePair<String, String>("", pass);
               decomposed.put(id, userPasswordPair);
            }
         }
      }
      
      for(String key: decomposed.keySet())
      {
    	  Pair<String, String> credentialPair = decomposed.get(key);
    	  set.addOverriddenCredentials(key, credentialPair.getKey(), credentialPair.getValue());
      }

      return set;
   }

}
