package com.ibm.dbtools.db2.deploy;

/**
 * This class provides the Advanced option.
 */
public class AdvancedOptions {
	/**
	 * A non-empty build utility turns on useDSN only in the thirteen-argument constructor; the
	 * other constructors and setBuildUtility leave useDSN unchanged.
	 */
	protected String buildUtility;
	protected String precompileOptions;
	protected String compileOptions;
	protected String compileTestOptions;
	protected String prelinkOptions; //option for S/390
	protected String linkOptions; //option for S/390
	protected String bindOptions; //option for S/390
	protected String runTimeOptions;
	protected String runTimeTestOptions;
	protected String wlmEnvironment; //option for S/390
	/**
	 * Fields marked as S/390 options are the ones filled for platform code 1 in Deploy.
	 */
	protected String externalSecurity; // option for S/390 / for RLStoredProcedure
	protected boolean fenced;
	protected String authorizationID; //option for S/390
	protected String rootPackage;
	protected String buildOwner; //option for S/390

	
	protected String collectionID; //option for S/390
	protected String bindPackage; //option for S/390 (bind is part of build)
	protected String bindOther; //option for S/390 (bind is part of build)
	
	// Whether the Use Data Source Name option is selected for the build.
	protected boolean useDSN;
	protected boolean stayResident;
	protected boolean verbose;
	
		
	/**
	 * This constructor is empty constructor.
	 */
	public AdvancedOptions() {
	}
	/**
	 * This method is to implement the clone interface.
	 * @return a clone instance.
	 */
	public Object clone(){
		// The copy passes bindPackage and bindOther; bindOptions, rootPackage, externalSecurity,
		// compileTestOptions, runTimeTestOptions, stayResident and verbose are then copied
		// directly, so the clone holds the same values as the original.
		AdvancedOptions cl = new AdvancedOptions(buildUtility, precompileOptions, compileOptions,
				prelinkOptions, linkOptions, bindPackage, bindOther, runTimeOptions, wlmEnvironment,
				fenced, authorizationID, buildOwner, collectionID, useDSN);
		cl.bindOptions = bindOptions;
		cl.rootPackage = rootPackage;
		cl.externalSecurity = externalSecurity;
		cl.compileTestOptions = compileTestOptions;
		cl.runTimeTestOptions = runTimeTestOptions;
		cl.stayResident = stayResident;
		cl.verbose = verbose;
		
		return cl;
	}
	
	/**
	 * This constructor creates the advanced options object with initialised precompile
	 * and fenced values. 
	 * @param precompile the precompile options.
	 * @param isFenced the fenced.
	 */
	public AdvancedOptions(String precompile, boolean isFenced) {
		precompileOptions = precompile;
		fenced = isFenced;
	}

	/** This constructor creates the advanced options object with initialised precompile
	 * and fenced values. 
	 * @param precompile the precompile options.
	 * @param compile the compile options.
	 * @param isFenced the fenced.
	 */
	public AdvancedOptions(String precompile, String compile, boolean isFenced) {
		precompileOptions = precompile;
		fenced = isFenced;
		compileOptions = compile;
	}

	/**
	 * This constructor creates the advanced options object with all of options initialised.
	 * @param build the string indicate which build option is selected.
	 * @param precompile the precompile options.
	 * @param compile the compile options.
	 * @param prelink the prelink options.
	 * @param link the link options.
	 * @param bind the bind options.
	 * @param runTime the runtime options.
	 * @param wlm the WLM environment value.
	 * @param isFenced the fenced.
	 * @param anSqlId the author id.
	 * @param aBuildOwner the build owner.
	 */
	public AdvancedOptions(String build, String precompile, String compile, String prelink,
		String link, String bind, String runTime, String wlm, boolean isFenced, String anSqlId,
		String aBuildOwner) {	
			buildUtility = build;
			precompileOptions = precompile;
			compileOptions = compile;
			prelinkOptions = prelink;
			linkOptions = link;
			bindOptions = bind;
			runTimeOptions = runTime;
			wlmEnvironment = wlm;
			fenced = isFenced;
			authorizationID = anSqlId;
			buildOwner = aBuildOwner;
	}

	/**
	 * This constructor creates the advanced options object with all of options initialised.
	 * @param build the string indicate which build option is selected.
	 * @param precompile the precompile options.
	 * @param compile the compile options.
	 * @param prelink the prelink options.
	 * @param link the link options.
	 * @param aBindPackage the bind pcakage value.
	 * @param bindEditable value of Bind.
	 * @param runTime the runtime options.
	 * @param wlm the WLM environment value.
	 * @param isFenced the fenced.
	 * @param anSqlId the author id.
	 * @param aBuildOwner the build owner.
	 * @param collid the collection id value.
	 */
	public AdvancedOptions(String build, String precompile, String compile, String prelink,
		String link, String aBindPackage, String bindEditable, String runTime, String wlm,
		boolean isFenced, String anSqlId, String aBuildOwner, String collid) {	
			buildUtility = build;
			precompileOptions = precompile;
			compileOptions = compile;
			prelinkOptions = prelink;
			linkOptions = link;
			// bindOptions is derived: bindPackage alone, or bindPackage, a space, then bindOther
			// when bindOther is non-empty. For example "PACKAGE(C1)" and "ACTION(REPLACE)" give
			// "PACKAGE(C1) ACTION(REPLACE)". A null bindPackage becomes the text "null" when
			// joined.
			bindPackage = aBindPackage;
			bindOther = bindEditable;
			
			if (bindOther != null && !bindOther.equals("")) {
				bindOptions = bindPackage + " " + bindOther;
			}
			else {
				bindOptions = bindPackage;
			}

			// In this constructor useDSN is not passed in; it is true exactly when build is
			// neither null nor empty.
			if (buildUtility != null && !buildUtility.equals("")) {
				useDSN = true;
			} else {
				useDSN = false;
			}

			
			
			runTimeOptions = runTime;
			wlmEnvironment = wlm;
			fenced = isFenced;
			authorizationID = anSqlId;
			buildOwner = aBuildOwner;
			collectionID = collid;

	}

	
	/**
	 * This constructor creates the advanced options object with all of options initialised.
	 * @param build the string indicate which build option is selected.
	 * @param precompile the precompile options.
	 * @param compile the compile options.
	 * @param prelink the prelink options.
	 * @param link the link options.
	 * @param aBindPackage the bind pcakage value.
	 * @param bindEditable value of Bind.
	 * @param runTime the runtime options.
	 * @param wlm the WLM environment value.
	 * @param isFenced the fenced.
	 * @param anSqlId the author id.
	 * @param aBuildOwner the build owner.
	 * @param collid the collection id value.
	 * @param use the boolean indicate of use DSN is used or not.
	 */
	public AdvancedOptions(String build, String precompile, String compile, String prelink,
		String link, String aBindPackage, String bindEditable, String runTime, String wlm,
		boolean isFenced, String anSqlId, String aBuildOwner, String collid, boolean use) {	
			buildUtility = build;
			precompileOptions = precompile;
			compileOptions = compile;
			prelinkOptions = prelink;
			linkOptions = link;
			bindPackage = aBindPackage;
			bindOther = bindEditable;
			
			if (bindOther != null && !bindOther.equals("")) {
				bindOptions = bindPackage + " " + bindOther;
			}
			else {
				bindOptions = bindPackage;
			}

			runTimeOptions = runTime;
			wlmEnvironment = wlm;
			fenced = isFenced;
			authorizationID = anSqlId;
			buildOwner = aBuildOwner;
			collectionID = collid;
			// Unlike the thirteen-argument form, useDSN is taken as given and does not depend on
			// build.
			useDSN = use;
	}


	/**
	 * This method is to set build utility string.
	 * @param bUtility the build utility.
	 */
	public void setBuildUtility(String bUtility){
		buildUtility = bUtility;
	}
	
	/**
	 * This method is to obtain the build utility string.
	 * @return the build utility.
	 */
	public String getBuildUtility(){
		return buildUtility;
	}	

	/**
	 * This method is to set precompileOptions string.
	 * @param precompile the precompile options.
	 */
	public void setPrecompileOptions(String precompile){
		precompileOptions = precompile;
	}
	
	/**
	 * This method is to obtain the precompile options string.
	 * @return the  precompile options.
	 */
	public String getPrecompileOptions(){
		return precompileOptions;
	}
	
	/**
	 * Method getRootPackage.
	 * @return String
	 */
	public String getRootPackage() {
		return rootPackage;
	}

	/**
	 * Method setRootPackage.
	 * @param rootPackage    the root package string
	 */
	public void setRootPackage(String rootPackage) {
		this.rootPackage = rootPackage;
	}

	/**
	 * This method is to set compileOptions string.
	 * @param compile the compile options.
	 */
	public void setCompileOptions(String compile){
		compileOptions = compile;
	}
	
	/**
	 * This method is to obtain the compile options string.
	 * @return the  compile options.
	 */
	public String getCompileOptions(){
		return compileOptions;
	}
	
	/**
	 * This method is to set prelinkOptions string.
	 * @param prelink the prelink options.
	 */
	public void setPrelinkOptions(String prelink){
		prelinkOptions = prelink;
	}
	
	/**
	 * This method is to obtain the prelink options string.
	 * @return the  prelink options.
	 */
	public String getPrelinkOptions(){
		return prelinkOptions;
	}	
	
	/**
	 * This method is to set linkOptions string.
	 * @param link the link options.
	 */
	public void setLinkOptions(String link){
		linkOptions = link;
	}
	
	/**
	 * This method is to obtain the link options string.
	 * @return the  link options.
	 */
	public String getLinkOptions(){
		return linkOptions;
	}
	
	/**
	 * This method is to set bindOptions string.
	 * @param bind the bind options.
	 */
	public void setBindOptions(String bind){
		// This overwrites the derived value only; bindPackage and bindOther keep their old values,
		// and the next setCollectionID rebuilds bindOptions from them and discards this string.
		bindOptions = bind;
	}
	
	/**
	 * This method is to obtain the bind options string.
	 * @return the  bind options.
	 */
	public String getBindOptions(){
		return bindOptions;
	}
	
	/**
	 * This method is to set runTimeOptions string.
	 * @param runTime the run time options.
	 */
	public void setRunTimeOptions(String runTime){
		runTimeOptions = runTime;
	}
	
	/**
	 * This method is to obtain the runTime options string.
	 * @return the  runTime options.
	 */
	public String getRunTimeOptions(){
		return runTimeOptions;
	}
	
	/**
	 * This method is to set wlmEnvironment string.
	 * @param wlm the wlm environment string.
	 */
	public void setWlmEnvironment(String wlm){
		wlmEnvironment = wlm;
	}
	
	/**
	 * This method is to obtain the wlm environment string.
	 * @return the  the wlm environment string.
	 */
	public String getWlmEnvironment(){
		return wlmEnvironment;
	}
	/**
	 * Method getExternalSecurity.
	 * @return String
	 */
	public String getExternalSecurity() {
		return externalSecurity;
	}

	/**
	 * Method setExternalSecurity.
	 * @param externalSecurity    the external security string
	 */
	public void setExternalSecurity(String externalSecurity) {
		this.externalSecurity = externalSecurity;
	}
	/**
	 * This method is to set a boolean value to indicate the fenced value.
	 * @param isFenced boolean value.
	 */
	public void setFenced(boolean isFenced){
		fenced = isFenced;
	}
	
	/**
	 * This method is to return if fenced option is selected.
	 * @return true if fenced is selected, otherwise, return false
	 */
	public boolean isFenced(){
		return fenced;
	}
	
	/**
	 * This method is to set authorizationID string.
	 * @param anID the author id.
	 */
	public void setAuthorizationID(String anID){
		authorizationID = anID;
	}
	
	/**
	 * This method is to obtain the authorization ID string.
	 * @return the  authorization ID.
	 */
	public String getAuthorizationID(){
		// Both null and the literal text "null" read as empty, so callers always get a non-null
		// string.
		return ((authorizationID != null && !authorizationID.equals("null")) ? authorizationID : "");
	}
	
	/**
	 * This method is to set buildOwner string.
	 * @param anOwner the build owner.
	 */
	public void setBuildOwner(String anOwner){
		buildOwner = anOwner;
	}
	
	/**
	 * This method is to obtain the build owner string.
	 * @return the  build owner.
	 */
	public String getBuildOwner(){
		// Same rule as getAuthorizationID: null or the text "null" is returned as "".
		return ((buildOwner != null && !buildOwner.equals("null")) ? buildOwner : "");
	}
	

	/**
	 * This method is to obtain the bindPackage string.
	 * @return the bind package option.
	 */
	public String getBindPackage() {
		return bindPackage;
	}

	/**
	 * This method is to set bindPackage string.
	 * @param aBindPackage set the bind package option.
	 */
	public void setBindPackage(String aBindPackage) {
		// Changing bindPackage or bindOther does not update bindOptions; only the constructors and
		// setCollectionID rebuild it.
		bindPackage = aBindPackage;
	}
	


	public String getBindOther() {
		return bindOther;
	}

	public void setBindOther(String aBindOther) {
		bindOther = aBindOther;
	}


	/**
	 * This method is to get the collection ID.
	 * @return the collection ID.
	 */
	public String getCollectionID() {
		return collectionID;
	}

	/**
	 * This method is to set the coollection id.
	 * @param aCollID the collection id.
	 */
	public void setCollectionID(String aCollID) {

		// Setting the collection ID also replaces bindPackage with "PACKAGE(id)" and rebuilds
		// bindOptions; for example id "C1" gives bindPackage "PACKAGE(C1)". A null id gives
		// "PACKAGE(null)".
		collectionID = aCollID;
		bindPackage = "PACKAGE(" + aCollID + ")";
		if (bindOther != null && !bindOther.equals("")) {
			bindOptions = bindPackage + " " + bindOther;
		}
		else {
			bindOptions = bindPackage;
		}

	}

	/**
	 * This method is to set the useDSN value.
	 * @param use set the use DSN.
	 */
	public void setUseDSN(boolean use){
		useDSN = use;
	}

	/**
	 * This method is to return if use DSN option is selected.
	 * @return true if use DSN is used, otherwise, return false
	 */
	public boolean isUseDSN() {
		return useDSN;
	}
	/**
	 * Method getCompileTestOptions.
	 * @return String
	 */
	public String getCompileTestOptions() {
		return compileTestOptions;
	}

	/**
	 * Method setCompileTestOptions.
	 * @param compileTestOptions    the compile test options string
	 */
	public void setCompileTestOptions(String compileTestOptions) {
		this.compileTestOptions = compileTestOptions;
	}

	/**
	 * Method getRunTimeTestOptions.
	 * @return String
	 */
	public String getRunTimeTestOptions() {
		return runTimeTestOptions;
	}

	/**
	 * Method setRunTimeTestOptions.
	 * @param runTimeTestOptions    the runtime test string
	 */
	public void setRunTimeTestOptions(String runTimeTestOptions) {
		this.runTimeTestOptions = runTimeTestOptions;
	}
	/**
	 * Method isVerbose.
	 * @return boolean
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * Method setVerbose.
	 * @param verbose    the verbose boolean to be set.
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}


	/**
	 * Method isStayResident.
	 * @return boolean
	 */
	public boolean isStayResident() {
		return stayResident;
	}

	/**
	 * Method setStayResident.
	 * @param stayResident    the stat resident option 
	 */
	public void setStayResident(boolean stayResident) {
		this.stayResident = stayResident;
	}

}
