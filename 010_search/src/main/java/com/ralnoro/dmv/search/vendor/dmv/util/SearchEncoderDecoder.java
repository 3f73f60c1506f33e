/*
 * Implements the search encoder/decoder contract by passing both directions to the Base64
 * utility's string methods, so decode reverses encode.
 */
package com.ralnoro.dmv.search.vendor.dmv.util;

import com.qualabex.common.server.util.Base64;
import com.ralnoro.dmv.services.search.ISearchEncoderDecoder;

public class SearchEncoderDecoder implements ISearchEncoderDecoder
{

   @Override
   public String encode(String string)
   {
      return Base64.encodeString(string);
   }

   @Override
   public String decode(String string)
   {
      return Base64.decodeString(string);
   }

}
