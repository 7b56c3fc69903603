/*
 * Extends the base License with edition, support and store checks that read the license agreement.
 * The edition methods read the agreement's product_type property: a missing agreement counts as
 * the community edition, and any unrecognised type yields null. Support rows and the
 * support-active test both read the SUPPORT_LEVEL, SUPPORT_FROM and SUPPORT_UNTIL attributes.
 * getLicenseMessage replaces the base message when the license names the store channel but the
 * build's media id does not match. Exceptions inside these methods are swallowed and become fixed
 * fallback values instead of propagating.
 */
package com.lf.digester.core;

import com.install4j.api.launcher.Variables;
import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.FileUtils;
import com.lf.commons.license.Cryptor;
import com.lf.commons.license.License;
import com.lf.commons.license.LicenseText;
import com.lf.commons.license.ProtectedData;
import com.lf.commons.util.DateUtils;
import com.lf.commons.util.Utilities;

import java.beans.Beans;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DigesterLicense extends License
{
	/**
	 * Edition names; ENTERPRISE and DEVELOPMENT are matched exactly against product_type, while
	 * COMMUNITY is only returned by getEdition and is never recognised from product_type.
	 */
	public final static String COMMUNITY_EDITION = "Community Edition";
	
	public final static String ENTERPRISE_EDITION = "Enterprise Edition";
	
	public final static String DEVELOPMENT_EDITION = "Development Edition";
	
	/**
	 * Support levels compared with SUPPORT_LEVEL; only SUPPORT_PREMIUM lets isSupportActive return
	 * true.
	 */
	public final static String SUPPORT_STANDARD = "Standard";
	
	public final static String SUPPORT_PREMIUM = "Premium";
	
	public final static String PUBLISHER = "Northwind Labs";

	public final static String RESELLER = "FastSpring";
	
	public final static String STORE_NAME = "Microsoft Store";
	
	/**
	 * Expected value of the sys.mediaId compiler variable, compared as a string in
	 * hasValidMediaId.
	 */
	public final static String MEDIA_ID = "1821";
	
	/*************************************************************************/
	
	@Titles({
		// Localised text keys looked up through Digester.getClassText with this class by
		// getEditionSuffix, getSupportRows and getLicenseMessage.
		@Title(key = "CONFIG_SUPPORT_LEVEL", text = "Support Level"),
		@Title(key = "CONFIG_SUPPORT_FROM", text = "Support From"),
		@Title(key = "CONFIG_SUPPORT_UNTIL", text = "Support Until"),
		@Title(key = "NON_COMMERCIAL_HINT", text = "(non-commercial use only)"),
		@Title(key = "INVALID_STORE_LICENSE", text = "Store license keys are limited to store software releases")
	})
	
	public DigesterLicense() throws InstantiationException
	{
		super();
		
		// Outside a bean design tool this no-argument constructor always throws, so run-time
		// instances must come from the full constructor.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}
	
	/*************************************************************************/
	
	public DigesterLicense(String strLicenseName, Date dateCreation, String strLicenseKey, String strLicenseType, Cryptor cryptorProtection, ProtectedData iProtectedLicensees, ProtectedData iProtectedDatas)
	{
		super(strLicenseName, dateCreation, strLicenseKey, strLicenseType, cryptorProtection, iProtectedLicensees, iProtectedDatas);
	}
	
	/*************************************************************************/
	
	public boolean isCommunityEdition()
	{
		// True only when there is no agreement, because getEdition never derives the community
		// name from product_type.
		String strEdition = getEdition();
		
		return (strEdition != null && strEdition.equals(COMMUNITY_EDITION));
	}
	
	/*************************************************************************/
	
	public boolean isEnterpriseEdition()
	{
		String strEdition = getEdition();
		
		return (strEdition != null && strEdition.equals(ENTERPRISE_EDITION));
	}

	/*************************************************************************/
	
	public boolean isDevelopmentEdition()
	{
		String strEdition = getEdition();
		
		return (strEdition != null && strEdition.equals(DEVELOPMENT_EDITION));
	}
	
	/*************************************************************************/
	
	public String getEdition()
	{
		// With no agreement at all, the license counts as the community edition.
		if (agreement == null)
			return COMMUNITY_EDITION;
		
		try
		{
			// A missing product_type becomes an empty string, which matches neither edition and
			// falls through to null; an exception while reading the properties also ends in null.
			String strEdition = agreement.getProperties().getProperty("product_type", "");
			
			if (strEdition.equals(ENTERPRISE_EDITION) || strEdition.equals(DEVELOPMENT_EDITION))
				return strEdition;
		}
		catch(Exception e)
		{
		}
		
		return null;
	}
	
	/*************************************************************************/
	
	public String getEditionSuffix()
	{
		// The community suffix is "CE " followed by the localised non-commercial hint, unlike the
		// bare two-letter codes below.
		if (agreement == null)
			return ("CE " + Digester.getClassText(getClass(), "NON_COMMERCIAL_HINT"));
		
		try
		{
			String strEdition = agreement.getProperties().getProperty("product_type", "");

			if (strEdition.equals(ENTERPRISE_EDITION))
				return "EE";
			
			if (strEdition.equals(DEVELOPMENT_EDITION))
				return "DE";
		}
		catch(Exception e)
		{
		}
		
		// An agreement whose product_type is neither enterprise nor development gets no suffix at
		// all, unlike the no-agreement case.
		return null;
	}
	
	/*************************************************************************/

	public Object copy()
	{
		// Uses the full constructor because the no-argument one throws at run time; the content is
		// not a constructor argument, so it is applied separately below.
		DigesterLicense cryptorCopy = new DigesterLicense(licenseName, creationDate, licenseKey, licenseType, cryptor, protectedLicensees, protectedData);

		try
		{
			// If setting the content fails, the copy is still returned without it.
			cryptorCopy.setLicenseContent(licenseContent);
		}
		catch(Exception e)
		{
		}
		
		return cryptorCopy;
	}
	
	/*************************************************************************/
	
	public boolean isAgreementRequired()
	{
		try
		{
			// Any failure to read AGREE_REQUIRED, such as missing attributes, makes the fallback
			// below treat the agreement as required.
			return super.getAttributes().getBoolean("AGREE_REQUIRED");
		}
		catch(Exception e)
		{
		}
		
		return true;
	}

	/*************************************************************************/
	
	public Object[][] getSupportRows(Settings cryptorAgreementAttributes)
	{
		try
		{
			// Rows are label/value pairs in the order level, from, until, appended to an initially
			// empty two-column array; any exception discards them and returns null.
			Object[][] arrRows = new Object[0][2];
			
			String strLevel = (String)cryptorAgreementAttributes.get("SUPPORT_LEVEL", String.class, null);
			// String.valueOf turns a missing level into the text "null" rather than a placeholder.
			arrRows = (Object[][])Utilities.append(arrRows, new Object[] {Digester.getClassText(getClass(), "CONFIG_SUPPORT_LEVEL"), String.valueOf(strLevel)});
			
			String strFrom = (String)cryptorAgreementAttributes.get("SUPPORT_FROM", String.class, null);
			// A missing start or end date is shown with the base License's unlimited text.
			arrRows = (Object[][])Utilities.append(arrRows, new Object[] {Digester.getClassText(getClass(), "CONFIG_SUPPORT_FROM"), strFrom != null ? strFrom : Help.getClassText(License.class, "CONFIG_TEXT_UNLIMITED")});
			
			String strUntil = (String)cryptorAgreementAttributes.get("SUPPORT_UNTIL", String.class, null);
			arrRows = (Object[][])Utilities.append(arrRows, new Object[] {Digester.getClassText(getClass(), "CONFIG_SUPPORT_UNTIL"), strUntil != null ? strUntil : Help.getClassText(License.class, "CONFIG_TEXT_UNLIMITED")});
			
			return arrRows;
		}
		catch(Exception e)
		{
		}
		
		return null;
	}

	/*************************************************************************/
	
	public boolean isSupportActive()
	{
		try
		{
			Settings cryptorAgreementAttributes = getAttributes();
			// Today is truncated to midnight, so on the SUPPORT_UNTIL day itself the until date
			// and today are equal and the <= test below still counts support as active.
			Date dateNow = DateUtils.truncateToDay(new Date());

			String strLevel = (String)cryptorAgreementAttributes.get("SUPPORT_LEVEL", String.class, "");
			// A missing level defaults to empty, so anything other than Premium, including
			// Standard, means inactive.
			if (!strLevel.equals(SUPPORT_PREMIUM))
				return false;
			
			String strFrom = (String)cryptorAgreementAttributes.get("SUPPORT_FROM", String.class, "");
			String strUntil = (String)cryptorAgreementAttributes.get("SUPPORT_UNTIL", String.class, "");

			// An empty start date means no lower bound; if the start date is tomorrow, today's
			// midnight is earlier and the result is false.
			if (!strFrom.isEmpty())
			{
				Date dateFrom = new SimpleDateFormat("yyyy-MM-dd").parse(strFrom);
				if (dateNow.getTime() < dateFrom.getTime())
					return false;
			}
			
			// An empty end date means support never expires once it has started.
			if (strUntil.isEmpty())
				return true;
			
			// Dates must be yyyy-MM-dd; an unparsable value throws, and the catch turns it into
			// false.
			Date dateUntil = new SimpleDateFormat("yyyy-MM-dd").parse(strUntil);
			return (dateNow.getTime() <= dateUntil.getTime());
		}
		catch(Exception e)
		{
		}
		
		return false;
	}
	
	/*************************************************************************/

	@Override
	public LicenseText[] getLicenses()
	{
		// Falls back to the application's license file when the agreement is missing or has no
		// license texts.
		LicenseText[] arrLicenses = (agreement != null ? agreement.getLicenses() : null);
		if ((arrLicenses == null) || (arrLicenses.length == 0))
		{
			try
			{
				Digester d = Digester.getInstance();
				
				LocaleId lang = d.getLocale();
				
				byte arrFile[] = FileUtils.readBytes(d.getLicenseFileObject());
				// The file is decoded as UTF-8 and wrapped as a single LicenseText with an empty
				// first argument and the application's current locale.
				return (new LicenseText[] {new LicenseText("", lang, new String(arrFile, StandardCharsets.UTF_8))});
			}
			catch(Exception e)
			{
			}
		}
		
		// Reached with the agreement's own array, or with its null or empty value when reading the
		// fallback file threw.
		return arrLicenses;
	}

	/*************************************************************************/

	public boolean isMicrosoftStore()
	{
		// Constant-first comparison, so a null sales channel gives false instead of throwing.
		return STORE_NAME.equals(getSalesChannel());
	}
	
	/*************************************************************************/

	public static boolean hasValidMediaId()
	{
		try
		{
			// Reads the installer's compiler variable; any exception while reading it gives false
			// below.
			String strMediaId = Variables.getCompilerVariable("sys.mediaId");
			return MEDIA_ID.equals(strMediaId);
		}
		catch(Exception e)
		{
		}
		
		return false;
	}

	/*************************************************************************/
	
	@Override
	public String getLicenseMessage()
	{
		// The store message replaces the base message only when all three hold: the store channel,
		// a mismatched media id, and not running in development mode.
		if (isMicrosoftStore() && !hasValidMediaId() && !Utilities.isDevelopmentMode())
			return Digester.getClassText(getClass(), "INVALID_STORE_LICENSE");
		
		return super.getLicenseMessage();
	}
	
	/*************************************************************************/
}
