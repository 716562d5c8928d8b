/*
 * Collects static helpers for the game SDK: hashing an installed package's signing certificate,
 * building random-slice parameters from an MD5 hash, short SHA-1 tokens, a time value shifted by a
 * stored offset, MIUI version, tablet and XSpace checks done by reflection, and cents-to-yuan
 * formatting. Every method first hands its arguments to PatchProxy.proxy with changeQuickRedirect
 * and a fixed index, and returns the proxy's result whenever isSupported is true, so the body
 * below runs only otherwise. The version checks all go through getMiuiUiVersionCode, which shares
 * the cachedMiuiUiVersion field across calls. Most failures are printed and turned into null,
 * empty text, false or the cached -1.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.wali.basetool.ConfigStore;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

import telvenex.telvenex.telvenex.telvenex.telvenex.dilireba.Md5Utils;

public class SocketTouch {
  /**
   * Passed to every PatchProxy.proxy call below; it is public and static and is never assigned in
   * this class.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final int MIN_MIUI_VERSION_FOR_SUPPORT = 4;
  private static final int MIN_MIUI_VERSION_FOR_XSPACE = 6;
  /**
   * -1 means not read yet or the last read failed; 0 means the property was absent.
   */
  private static int cachedMiuiUiVersion = -1;

  public static int randomInt(int bound) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { new Integer(bound) }, null, changeQuickRedirect, true, 1789, new Class[] { Integer.TYPE }, Integer.TYPE);
    if (patchResult.isSupported)
      return ((Integer)patchResult.result).intValue();
    // Result lies in 1..bound inclusive, never 0; bound must be positive or nextInt throws.
    return 1 + new Random().nextInt(bound);
  }

  private static String doubleHmacSha1(byte[] data)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { data }, null, changeQuickRedirect, true, 1785, new Class[] { byte[].class }, String.class);
    if (patchResult.isSupported)
      return (String)patchResult.result;
    String str = null;
    if (data != null)
    {
      // Encodes the raw bytes, MD5-hashes the UTF-8 bytes of that text, then encodes the MD5
      // digest again; null input skips all of this and gives null.
      str = HmacSHA1Encryption.encode(data);
      try
      {
        byte[] arrayOfByte = Md5Utils.md5(str.getBytes("UTF-8"));
        str = HmacSHA1Encryption.encode(arrayOfByte);
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
        str = null;
      }
    }
    return str;
  }

  public static String[] getPackageSignatureAndVersion(Context context, String packageName)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context, packageName }, null, changeQuickRedirect, true, 1784, new Class[] { Context.class, String.class }, String[].class);
    if (patchResult.isSupported)
      return (String[])patchResult.result;
    try
    {
      // Only the first signature is used.
      PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      String[] arrayOfString = null;
      if (localPackageInfo != null)
        arrayOfString = new String[] { doubleHmacSha1(localPackageInfo.signatures[0].toByteArray()), new StringBuilder().append("").append(localPackageInfo.versionCode).toString() };
      return arrayOfString;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    // Reached only when the package manager cannot find the package.
    return null;
  }

  private static String getSystemProperty(String key)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { key }, null, changeQuickRedirect, true, 1797, new Class[] { String.class }, String.class);
    if (patchResult.isSupported)
      return (String)patchResult.result;
    try
    {
      // SystemProperties is a hidden framework class, so get is reached by reflection; any failure
      // is printed and gives an empty string.
      Class localClass = Class.forName("android.os.SystemProperties");
      return (String)localClass.getMethod("get", new Class[] { String.class }).invoke(null, new Object[] { key });
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }

  private static boolean isMiuiUiVersionSupported(Context context)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, 1792, new Class[] { Context.class }, Boolean.TYPE);
    if (patchResult.isSupported)
      return ((Boolean)patchResult.result).booleanValue();
    // True from UI version code 4 up; both 0 (no MIUI property) and -1 (failed read) give false.
    return getMiuiUiVersionCode() >= MIN_MIUI_VERSION_FOR_SUPPORT;
  }

  // Reads ro.miui.ui.version.code once and caches it; stays -1 if it cannot be read.
  private static int getMiuiUiVersionCode()
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1796, new Class[0], Integer.TYPE);
    if (patchResult.isSupported)
      return ((Integer)patchResult.result).intValue();
    // A 0 read from the default also stops later reads, while a failed read leaves -1 so the next
    // call tries again.
    if (cachedMiuiUiVersion < 0)
    {
      try
      {
        Class localClass = Class.forName("android.os.SystemProperties");
        // The two-argument get returns "0" when the property is unset; get is static, so the
        // receiver passed to invoke is ignored.
        String str2 = (String)localClass.getMethod("get", new Class[] { String.class, String.class }).invoke(localClass, new Object[] { "ro.miui.ui.version.code", "0" });
        // A non-numeric value throws NumberFormatException, caught below, leaving the cache at -1.
        cachedMiuiUiVersion = Integer.parseInt(str2);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return cachedMiuiUiVersion;
  }

  public static boolean hasMiuiUiVersion(Context context)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, 1795, new Class[] { Context.class }, Boolean.TYPE);
    if (patchResult.isSupported)
      return ((Boolean)patchResult.result).booleanValue();
    // Both 0 and -1 give false, so a failed read counts as no MIUI.
    return getMiuiUiVersionCode() > 0;
  }

  public static String generateUuidHash()
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1787, new Class[0], String.class);
    if (patchResult.isSupported)
      return (String)patchResult.result;
    // Gives a new value on each call since the UUID is random; getBytes uses the platform default
    // charset.
    return Md5Utils.md5Hex(UUID.randomUUID().toString().getBytes());
  }

  // p1 is a random slice of the hash of both values, p2 gives its offset and length.
  public static String buildSignatureParams(String paramString1, String paramString2)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { paramString1, paramString2 }, null, changeQuickRedirect, true, 1788, new Class[] { String.class, String.class }, String.class);
    if (patchResult.isSupported)
      return (String)patchResult.result;
    String localObject1 = paramString1;
    if (TextUtils.isEmpty(localObject1))
      localObject1 = "";
    if (TextUtils.isEmpty(paramString2))
      paramString2 = "";
    // Null and empty inputs both become "", so (null, null) hashes the text "_".
    String str1 = Md5Utils.md5Hex((localObject1 + "_" + paramString2).getBytes());
    int i = randomInt(20);
    // i is 1..20 and j is 1..(length - i), so substring(i, i + j) ends at most at the hash's
    // length; with a 32-char hash, i = 5 and j = 3 give p1 = characters 5 to 7 and p2 = "5.3". The
    // hash must be longer than 20 characters, or randomInt gets a bound of zero or less and
    // throws.
    int j = randomInt(str1.length() - i);
    String str2 = str1.substring(i, j + i);
    String str3 = i + "." + j;
    return "&p1=" + str2 + "&p2=" + str3;
  }

  public static String sha1Base64Short(String text)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { text }, null, changeQuickRedirect, true, 1799, new Class[] { String.class }, String.class);
    if (patchResult.isSupported)
      return (String)patchResult.result;
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance("SHA1");
      // Uses the platform default charset; a null text throws NullPointerException, caught below,
      // so the result is "".
      byte[] arrayOfByte = localMessageDigest.digest(text.getBytes());
      // URL_SAFE output uses '-' and '_' and can go in URLs; a SHA-1 digest encodes to 28 chars,
      // so cutting to 16 is always in range.
      String str = Base64.encodeToString(arrayOfByte, Base64.URL_SAFE);
      return str.substring(0, 16);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      localNoSuchAlgorithmException.printStackTrace();
      return "";
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }

  public static String getDiffTime()
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1786, new Class[0], String.class);
    if (patchResult.isSupported)
      return (String)patchResult.result;
    // The stored value is a millisecond offset kept in ConfigStore under "difftime"; with none
    // stored the raw current time is returned.
    String str1 = ConfigStore.getInstance().getValue("difftime");
    long timeInMillis = Calendar.getInstance().getTimeInMillis();
    if (TextUtils.isEmpty(str1))
      return String.valueOf(timeInMillis);
    // With now at 1000500 and a stored 500 the result is "1000000"; a stored value that is not a
    // number throws NumberFormatException to the caller.
    return String.valueOf(timeInMillis - Long.valueOf(str1).longValue());
  }

  public static boolean isInXSpaceUser(Context context)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, 1794, new Class[] { Context.class }, Boolean.TYPE);
    if (patchResult.isSupported)
      return ((Boolean)patchResult.result).booleanValue();
    // XSpace is looked up only from UI version code 6, so older or non-MIUI systems return false
    // without reflection.
    if (!isMiuiAtLeastV6(context))
      return false;
    try
    {
      int i = Process.myUid();
      Class localClass = Class.forName("miui.securityspace.XSpaceUserHandle");
      Object[] localObject1 = new Object[1];
      localObject1[0] = Integer.valueOf(i);
      // Asks the MIUI XSpaceUserHandle class whether this process's uid belongs to XSpace; the
      // method is static, so the receiver is ignored.
      Object localObject2 = localClass.getMethod("isUidBelongtoXSpace", new Class[] { Integer.TYPE }).invoke(localClass, localObject1);
      // A result that is not a Boolean, like any Throwable from the lookup, ends in false.
      if ((localObject2 instanceof Boolean))
      {
        return ((Boolean)localObject2).booleanValue();
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    return false;
  }

  public static boolean isMiuiAtLeastV6(Context context)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, 1793, new Class[] { Context.class }, Boolean.TYPE);
    if (patchResult.isSupported)
      return ((Boolean)patchResult.result).booleanValue();
    return getMiuiUiVersionCode() >= MIN_MIUI_VERSION_FOR_XSPACE;
  }

  public static boolean isMiuiCompatible(Context context)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, 1791, new Class[] { Context.class }, Boolean.TYPE);
    if (patchResult.isSupported)
      return ((Boolean)patchResult.result).booleanValue();
    // Needs both UI version code 4 or higher and the MIUI tablet flag; a phone on a new MIUI still
    // gives false.
    return (isMiuiUiVersionSupported(context)) && (isMiuiTablet());
  }

  public static boolean isMiuiTablet()
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1798, new Class[0], Boolean.TYPE);
    if (patchResult.isSupported)
      return ((Boolean)patchResult.result).booleanValue();
    boolean bool = false;
    try
    {
      Class localClass = Class.forName("miui.os.Build");
      // IS_TABLET is read as a static field, so the object passed to get is ignored; without
      // miui.os.Build the lookup throws and false is returned with nothing printed.
      bool = ((Boolean)localClass.getField("IS_TABLET").get(localClass)).booleanValue();
      return bool;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  public static String centsToYuan(long cents)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { new Long(cents) }, null, changeQuickRedirect, true, 1790, new Class[] { Long.TYPE }, String.class);
    if (patchResult.isSupported)
      return (String)patchResult.result;
    String str = String.valueOf(cents / 100L);
    // Whole yuan print without decimals, so 1500 gives "15" while 1234 gives "12.34" and -150
    // gives "-1.50"; the decimal separator follows the default locale.
    if (cents % 100.0D != 0.0D)
      str = String.format("%.2f", new Object[] { Double.valueOf(cents / 100.0D) });
    return str;
  }
}
