/*
 * Combines several license sources into one answer: a shared key store named license_v2 and three
 * per-edition managers for enterprise, pro and core, all built on the same AppInfo. The effective
 * and registered getters gather one candidate from the key store plus one from each edition
 * manager and let pickBestLicense rank them. getEnterpriseLicense falls back to the enterprise
 * trial, installing it when absent. The static dump helpers build a fresh instance on the default
 * AppInfo.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

public class LicenseManager2 {
	
	/**
	 * Looked up once when the class loads and shared by the no-argument constructor and the static
	 * dump helpers.
	 */
	private static final AppInfo defaultStore = AppInfo.current();
	/**
	 * Order matters: getEdition maps ENTERPRISE, PRO and CORE to indexes 0, 1 and 2.
	 */
	private final ImmutableList<LicenseManager> editions;
	private final AppInfo store;
	private final LicenseManager4 licenseStore;

	public
	LicenseManager2()
	{
		this( defaultStore );
	}
	
	public
	LicenseManager2( AppInfo appInfo )
	{
		store = appInfo;
		editions = ImmutableList.of(
			new LicenseManager( Edition.ENTERPRISE, appInfo ),
			new LicenseManager( Edition.PRO, appInfo ),
			new LicenseManager( Edition.CORE, appInfo )
		);
		licenseStore = new LicenseManager4( appInfo, "license_v2" );
	}
	
	public LicenseEdition
	getEffectiveLicense()
	{
		// Four candidates: the stored key first, then currentLicense from the enterprise, pro and
		// core managers.
		return 
			pickBestLicense(
				Stream.concat(
					Stream.of( licenseStore.getLicense() ),
					editions.stream().map( LicenseManager::currentLicense )
				).collect( Collectors.toList() )
			);
	}

	public LicenseEdition
	getRegisteredLicense()
	{
		// Same ranking as the effective license, but each edition manager contributes
		// activeLicense instead.
		return
			pickBestLicense(
				Stream.concat(
					Stream.of( licenseStore.getLicense() ),
					editions.stream().map( LicenseManager::activeLicense )					
				).collect( Collectors.toList() )
			);
	}
	
	public LicenseEdition
	getTrialLicense()
	{
		return getEdition( Edition.ENTERPRISE ).storedLicense();
	}
	
	public LicenseEdition
	getNonCommercialLicense()
	{
		return getEdition( Edition.CORE ).coreLicense();
	}
	
	public LicenseEdition
	getEnterpriseLicense()
	{
		LicenseEdition current = getEffectiveLicense();
		
		// An active effective license that already covers enterprise is returned without touching
		// the trial.
		if( current.getStatus().isActive() && current.getEditions().contains( Edition.ENTERPRISE ) ) return current;
		
		try
		{
			LicenseEdition trial = getTrialLicense();
			
			// With no trial installed, one is activated and the trial is read again at the end; an
			// installed trial is returned only when active and covering enterprise, otherwise the
			// effective license.
			if( !trial.isInstalled() )
				activateTrial();
			else
				return trial.getStatus().isActive() && trial.getEditions().contains( Edition.ENTERPRISE ) ?
					trial : current;
		}
		catch( Exception ex )
		{
			// Any exception while reading the trial falls back to the effective license found
			// above.
			Logger.error( ex, "Could not install enterprise trial." );
			return current;
		}
		
		// Reached only after activateTrial ran; the trial is read again whether activation
		// succeeded or not.
		return getTrialLicense();
	}
	
	private LicenseEdition
	pickBestLicense( Collection<LicenseEdition> licenses )
	{
		// The loops run edition, then class, then candidate, so every enterprise match is seen
		// before any pro one, and within an edition License before TrialLicense before
		// NonCommercialLicense. The first match is kept, and a later match replaces it only when
		// the kept one is inactive and the new one active. Example: an inactive enterprise License
		// then an active pro TrialLicense ends with the trial. Empty input or only NONE candidates
		// return NONE.
		LicenseEdition pick = LicenseEdition.NONE;
		
		for( Edition ed: new Edition[] { Edition.ENTERPRISE, Edition.PRO, Edition.CORE } )
			for( Class cl: new Class[] { License.class, TrialLicense.class, NonCommercialLicense.class } )
				for( LicenseEdition lic: licenses )
			{
				if( lic.isNone() ) continue;
				
				// Exact class comparison, so subclasses of these three classes never match.
				if( !cl.equals( lic.getClass() ) ) continue;
				if( !lic.getEditions().contains( ed ) ) continue;
						
				if( pick.isNone() )
				{
					if( !lic.isNone() ) pick = lic;
				}
				else
				{
					if( !pick.getStatus().isActive() && lic.getStatus().isActive() )
						pick = lic;
				}
			}
		return pick;
	}
	
	public void storeKey( String key )
	{
		licenseStore.saveLicense( key );
	}
	
	private LicenseManager
	getEdition( Edition ed )
	{
		switch( ed )
		{
			case ENTERPRISE:
				return editions.get( 0 );
			case PRO:
				return editions.get( 1 );
			case CORE:
				return editions.get( 2 );
			default:
				return null;
		}
	}
	
	public boolean
	activateTrial()
	{
		try
		{
			// Failures are logged and reported as false rather than thrown.
			getEdition( Edition.ENTERPRISE ).renewLicense();
			return true;
		}
		catch( Exception x )
		{
			Logger.error( x, "Unable to activate trial license." );
			return false;
		}
	}

	public void
	clearLicense()
	{
		AppLicenseManager.startServices();
		
		getEdition( Edition.CORE ).clearLicense();
	}
	
	public void
	refresh()
	{
		// The stored key is reset before clearAll runs on each edition manager.
		resetTrialIfNone();
		
		editions.forEach( LicenseManager::clearAll );
	}	

	public static void
	dumpLicense()
	{
		LicenseManager2 li2 = new LicenseManager2();
		li2.refresh();
		LicenseManager.runAll();
	}

	public boolean
	isLicenseValid()
	{
		LicenseEdition tmp = getTrialLicense();
		// No trial at all counts as valid; otherwise validity follows the trial's active status.
		if( tmp.isNone() ) return true;
		return tmp.getStatus().isActive();
	}
	
	public boolean
	isUsable()
	{
		LicenseEdition tmp = getTrialLicense();
		
		if( tmp.isNone() ) return true;
		
		if( tmp.getStatus().isActive() ) return true;
		
		/* an inactive trial stays usable until the user has been notified */
		return !( (TrialLicense) tmp ).isNotified();
	}

	public LicenseEdition
	findLicense( String key )
	{
		// Each available edition's store verifies the key; the first active result returns at
		// once, else the first result seen is returned, or NONE when no edition is available.
		LicenseEdition firstBad = LicenseEdition.NONE;
		
		for( Edition e: Editions.availableEditions() )
		{
			LicenseEdition lic = new LicenseManager( e ).activeStore().verifyLicense( key );

			if( lic.getStatus().isActive() ) return lic;
			
			if( firstBad == LicenseEdition.NONE ) firstBad = lic;
		}
		
		return firstBad;
	}

	public void
	resetTrialIfNone()
	{
		// Read before the delete below: the stored key is deleted on every call, but the
		// per-edition stores only when no key was stored.
		boolean noneExisted = licenseStore.getLicense().isNone();
		
		licenseStore.deleteLicense();

		if( noneExisted )
		{
			/* found no key at all. delete the keys left in the legacy
			 * per-edition stores. 
			 */
			editions.forEach( e -> e.activeStore().deleteLicense() );
		}
	}

	public static String
	licenseDump()
	{
		LicenseManager2 man = new LicenseManager2();
		StringBuilder buf = new StringBuilder();
		// Every line gets a trailing newline, so the dump ends with one.
		Consumer<String> accept = line -> buf.append( line + "\n" );
		
		accept.accept( ">>>>>>>>>>>>>>>>>>> BEGIN LICENSE DUMP" );
		accept.accept( "App-Version: " + AppLicenseManager.getProductInfo().currentVersionString() );
		
		accept.accept( ">>>>> Effective License" );
		dumpSection( accept, man.getEffectiveLicense() );

		accept.accept( "\n>>>>> Non-Commercial License" );
		dumpSection( accept, man.getNonCommercialLicense() );

		accept.accept( "\n>>>>> Registered License" );
		dumpSection( accept, man.getRegisteredLicense() );

		accept.accept( "\n>>>>> Trial License" );
		dumpSection( accept, man.getTrialLicense() );
		
		// One new manager per Edition value, built without an AppInfo, distinct from the three
		// that man holds.
		for( Edition ed: Edition.values() )
		{
			LicenseManager edman = new LicenseManager( ed );
			
			accept.accept( "################## LEGACY Manager for \"" + ed + "\"" );
			
			accept.accept( ">>>>> LEGACY Effective License" );
			dumpSection( accept, edman.currentLicense() );

			accept.accept( "\n>>>>> LEGACY Non-Commercial License" );
			dumpSection( accept, edman.coreLicense() );

			accept.accept( "\n>>>>> LEGACY Registered License" );
			dumpSection( accept, edman.activeLicense() );

			accept.accept( "\n>>>>> LEGACY Trial License" );
			dumpSection( accept, edman.storedLicense() );
		}
		
		accept.accept( "<<<<<<<<<<<<<<<<<<< END LICENSE DUMP" );
		
		return buf.toString();
	}
	
	private static void
	dumpSection( Consumer<String> accept, LicenseEdition lic )
	{
		TitledMessage tm = lic.getStatus();
		
		// The status prints as ACTIVE or INACTIVE followed by its description in quotes.
		accept.accept( "License Status: " + (tm.isActive()?"ACTIVE":"INACTIVE") + " [\"" + tm.getDescription() + "\"]" );
		accept.accept( "Title:          " + tm.getTitle() );
		accept.accept( "Trial Hint:     " + tm.getHint() );
		
		accept.accept( "License Information:" );
		accept.accept( "       > Editions :   " + String.join( ", ", lic.getEditions()
			.stream()
			.map( Edition::getDisplayName )
			.collect( Collectors.toList() )
			.toArray( new String[0] ) ) );
		
		accept.accept( "       > Name:        " + lic.getName() );
		lic.accept( new LicenseInfoPrinter( accept ) );
	}

	public LicenseEdition
	getBestLicense()
	{
		LicenseEdition reg = getRegisteredLicense();
		
		// A registered license wins; otherwise the core edition's non-commercial license is
		// returned.
		if( reg.isRegistered() ) return reg;
		
		return getNonCommercialLicense();
	}

}
