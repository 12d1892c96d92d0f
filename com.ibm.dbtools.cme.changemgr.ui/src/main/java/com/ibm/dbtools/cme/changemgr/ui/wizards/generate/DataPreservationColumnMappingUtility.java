package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * This class is responsible for all aspectes for the column mapping between the import and the export table
 * It is responsible for column mappings for data generator entries as well as for entries of type data report.
 * 
 */
public class DataPreservationColumnMappingUtility {
	// 	const indexes of the columns in the mapping array
	public static final int XCOL = 0;			// export column
	public static final int ICOL = 1;			// import column	
	/**
	 * reference name for loading fields by position
	 */
	private static final String LOAD_METHOD_P = "ByPos"; //$NON-NLS-1$
	
	// uppercase cast type used for character columns
	public static String CHARACTER = "CHARACTER";
	
	// cached columns for repeated use 
	protected LUWColumn[] m_exportColumns = null;
	protected LUWColumn[] m_importColumns = null;
	private LUWColumn[][]	m_mapping;				// map[j][XCOL] is export and map[j][ICOL] is import column whereby j iterates through the import columns
	private ArrayList 	  m_problems;
	private boolean		  m_isValid;
	protected DataPreservationEntry m_entry;		// the entry for which we are doing the column mapping
	private LUWTable	 	m_importTable;			// the importtable, utility for fast access
	private Database	   m_targetDBModel;			// up-do-date import db2 model (not cdm, but EMF)
	private Database	   m_baseDBModel;			// up-do-date export db2 model (not cdm, but EMF)
	private boolean 	   m_mapByName = true;		// used to recalc the mapping itself based on the external specifications
	private boolean         m_reCalcMapping = false;
	private boolean 		m_autoCastPerformed;	// used to remember auto-cast state
	
	/**
	 * Create a column mapping object that allows to work with column mappings 
	 * on import and export table of a given name or by position
	 * 
	 * @param p_entry  an existing data preservation entry
	 * @param p_baseModel the most up-to-date model of the export database
	 * @param p_targetModel the most up-to-date model of the import database
	 */
	public DataPreservationColumnMappingUtility(DataPreservationEntry p_entry, Database p_baseModel, Database p_targetModel) {
		m_targetDBModel  = p_targetModel;
		m_baseDBModel = p_baseModel;
		m_entry = p_entry;
		// Entry type 0 selects mapping by name; every other type maps by position.
		m_mapByName = (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
		reset();
	}

	/**
	 * check whether the load command of the currently processed entry specifies a method
	 * @return
	 */
	private boolean isMethod() {
		return m_entry.getDataLoadProvider().isMethod();
	}
	
	/**
	 * retrieve the export column index for each import column
	 * @param impcols
	 * @return
	 */
	private int[] getMethod(LUWColumn[] impcols) {
		return m_entry.getDataLoadProvider().getMethod(impcols);
	}


	/**
	 * forget caches
	 */
	public void reset() {
		m_mapping = null;
		m_problems = new ArrayList();
		m_importTable = null;
		m_exportColumns = null;
		m_importColumns = null;
		// Validation runs against the freshly cleared caches, so it rebuilds the mapping from the
		// load and unload commands before the method is written back.
		isInternalValid();
		
		// set the method when the column mapping is reset and persistify the selected mapping method
		if (m_entry.getDataUnloadProvider().getDataUnloadCommand() != null && m_entry.getDataLoadProvider().getDataLoadCommand() != null) {
			String fileformat = m_entry.getDataLoadProvider().getDataFileFormat();
			// m_mapping was filled by the validation call above, so it is the just-computed
			// pairing that gets stored.
			setImportNamesAndMethod(m_mapping, getMethodType(fileformat));
		}
	}

	/**
	 * It checks for same length of export and import columns
	 * @return true if length of columns on import and export is the same, false otherwise
	 */
	public boolean hasSameLengthOnExportAndImportColumns() {
		boolean bSameLength = true;
		if(m_entry.getDataLoadProvider().getDataLoadCommand() != null && m_entry.getDataUnloadProvider().getDataUnloadCommand() != null) {
			LUWColumn[] impCols = getImportColumns();
			LUWColumn[] expCols = getExportColumns();
			
			if(impCols != null && expCols != null) {
				if(impCols.length != expCols.length) {
					bSameLength = false;
				}
			} else if((impCols == null && expCols != null) || (impCols != null && expCols == null)) {
				bSameLength = false;
			}
			
			return bSameLength;
		} 
		
		return bSameLength;
	}
	
	/**
	 * check if the column names of import and and export tab.
	 * @return true if the column names are exactly the same, false if there are differences.
	 */
	public boolean hasMatchingColumnNames() {
		boolean bNamesMatch = true;
		if(m_entry.getDataLoadProvider().getDataLoadCommand() != null && m_entry.getDataUnloadProvider().getDataUnloadCommand() != null) {
			LUWColumn[] impCols = getImportColumns();
			LUWColumn[] expCols = getExportColumns();			
			
			if(impCols != null && expCols != null) {
				if(impCols.length == expCols.length) {
					for(int i=0; i<expCols.length; i++) {
						if(!expCols[i].getName().equals(impCols[i].getName())) {
							bNamesMatch = false;
							return bNamesMatch;
						}
					}
				} else {
					bNamesMatch = false;
				}
			} else if((impCols == null && expCols != null) || (impCols != null && expCols == null)) {
				bNamesMatch = false;
			}
		} 
		
		return bNamesMatch;
	}	
	
	
	public void handleInvalidExportImportMappings() {
		// verify the export columns if they are valid
		// if not, we try to correct them
		if(m_entry.getDataUnloadProvider() == null || m_entry.getDataUnloadProvider().getDataUnloadCommand() == null 
				|| m_entry.getDataLoadProvider() == null || m_entry.getDataLoadProvider().getDataLoadCommand() == null) {
			return;
		}
		
		// The aligned mapping is the cached array itself, so the corrections below change
		// m_mapping in place.
		LUWColumn[][] map = getAlignedColumns();
		LUWColumn[]   exportColumns = getExportColumns();
		
		List exports = exportColumns != null ? Arrays.asList(getExportColumns()) :  new ArrayList();
		
		// loop all columns und fix export columns that are not contained in the list of export columns
		if(map != null && map.length > 0) {
			for (int i = 0; i < map.length; i++) {
				LUWColumn impcol = map[i][ICOL];
				LUWColumn expcol = map[i][XCOL];
				
				// Only pairs whose export column is no longer in the current export list are
				// repaired; valid pairs are left as they are.
				if(impcol != null && expcol != null && !exports.contains(expcol)) {
					if(m_mapByName) {
						// try to find a matching export column
						LUWColumn[] expcols = getExportColumns();
						LUWColumn matchingExpCol = null;
						for (int k = 0; k < expcols.length; k++) {
							String expColname = expcols[k].getName();
					    
					    // check if external column name contains any scalar supplying functions
					    expColname = getColumnNameFromExpr(expcols[k].getName());					    
							
							// As in getMapping, the stripped export name is compared with the
							// delimited import name.
							if(expColname.equals(CMEModelPrimitives.delimitedIdentifier(map[i][ICOL].getName()))) {
								matchingExpCol = expcols[k];
							}
						}
						
						// If no export column matches, the pair becomes unmapped, and validation
						// then decides whether the import column may stay empty.
						map[i][XCOL] = matchingExpCol;
					} else {
						// try to find a matching export column by position
						if(getExportColumns().length > i) {
							map[i][XCOL] = getExportColumns()[i];
						} else {
							map[i][XCOL] = null;
						}
					}
				}
			}
		}
		
		// gather the problems again after fixing invalid mapping settings
		if(m_problems != null) {
			// Problems are gathered again so that errors from the repaired pairs are not reported
			// twice.
			m_problems.clear();
		} else {
			m_problems = new ArrayList(); 
		}
		isInternalValid();
	}
	
	/**
	 * Replaces m_problems and m_isValid on every call; when either command is missing the entry
	 * counts as valid with no problems.
	 */
	public final void isInternalValid() {
		boolean valid = true;
		m_problems = new ArrayList();
		if (m_entry.getDataUnloadProvider() != null && m_entry.getDataUnloadProvider().getDataUnloadCommand() != null && m_entry.getDataLoadProvider() != null && m_entry.getDataLoadProvider().getDataLoadCommand() != null) {
	
			LUWTable imptab = getImportTable();
			LUWColumn[][] map = getAlignedColumns();
				// collect the mapping and enumerated orders
			if (map != null && map.length > 0) { 
						
				for (int i = 0; i < map.length; i++) {
					LUWColumn impcol = map[i][ICOL];
					LUWColumn expcol = map[i][XCOL];
					if (impcol != null && expcol != null) {
						DataType imptype = impcol.getDataType();
						DataType exptype = expcol.getDataType();
						if (imptype == null || exptype == null) {
							valid = false;
							issueProblem(imptab);		
							break;
						} else {				
							if (!imptype.getName().equals(exptype.getName())) {						
								// A differing type name is accepted when the import type's EMF
								// class is a supertype of the export class; the reverse direction
								// is reported.
								if(!imptype.eClass().isSuperTypeOf(exptype.eClass())) { // subtypes that normalize towards the supertype are ok, but the other direction is an error	
									valid = false;
									if(isXMLDataType(exptype) || isXMLDataType(imptype)) {
										// we cannot fix the XML column problem here automatically
										// hence we inform the user to do it on his own										
										String additionalMessage = "Fix later by editing the generated files";
										issueProblem(imptab, impcol, additionalMessage);
									} else {
										// not a XML column problem										
										issueProblem(imptab, impcol);
									}
								}
								
								// special check for mixing national and non-national character types
								if (imptype instanceof PredefinedDataType && exptype instanceof PredefinedDataType) {
									// This check applies only when both sides are predefined
									// types.
									if((((PredefinedDataType)imptype).getPrimitiveType().getName().startsWith("CHARACTER")
											&& ((PredefinedDataType)exptype).getPrimitiveType().getName().startsWith("NATIONAL_CHARACTER"))
											|| 
										 ((((PredefinedDataType)imptype).getPrimitiveType().getName().startsWith("NATIONAL_CHARACTER")
										 && ((PredefinedDataType)exptype).getPrimitiveType().getName().startsWith("CHARACTER"))))  {
										
										valid = false;
										issueProblem(imptab, impcol);
									}
								}
							}
						}
					} else if(impcol != null && expcol == null){
						// check that the import Column is nullable or has a default value
						// cannot be identity column as well
						// otherwise the generation fails
						if(!impcol.isNullable() && impcol.getDefaultValue() == null && impcol.getGenerationType().getValue() != 1 && impcol.getIdentitySpecifier() == null ) {
							valid = false;
							String message = IAManager.getString("GenDataPrersrvCmdsMetadata.ColumnNotNullNoDefault");
							issueProblem(impcol, message);
							break;
						}
					} else {
						// no import column: stop checking
						break;
					}
				}
			}
			else {	
				// An empty mapping with both commands present is reported against the data file
				// rather than a column.
				valid = false;
				issueProblem(m_entry.getDatafileName());
			}
		} 
		
		m_isValid = valid;
	}

	/**
	 * is the mapping currently valid and errorfree
	 */
	public boolean isValid() {
		return m_isValid;
	}	

	/**
	 * get the problems. if this list is not empty, then isValid() returns false
	 */
	public List getProblems() {
		return m_problems;
	}
	
	private boolean isMapped(LUWColumn[] p_row) {
		// A row counts only with exactly two slots and both sides set.
		if (p_row == null || p_row.length != 2 || p_row[ICOL] == null ||  p_row[XCOL] == null) return false; 
		return true;
	}

	protected ArrayList getMapped(LUWColumn[][] p_mapping) {
		ArrayList result = new ArrayList();
		if (p_mapping != null) {
			for (int i = 0; i < p_mapping.length; i++) {
				LUWColumn[] row = p_mapping[i];
				if (isMapped(row)) {
					result.add(row);
				}
			}
			return result;
		}
		return result;
	}

	//takes into account blanks
	protected int findColumnPosition(LUWColumn[] p_columns, LUWColumn p_column) {
		if (p_columns == null || p_column == null) {
			return -1;
		}
		for (int i = 0; i < p_columns.length; i++) {	
			if (p_columns[i].getName().equals(p_column.getName()))
				return i;
		}
		return -1;
	}

	protected String[] getImportColumnNames() {
		String[] colNames = m_entry.getDataLoadProvider().getImportColumnNames();
		return colNames;
	}

	protected void setImportColumnNames(String[] p_names) {
		m_entry.getDataLoadProvider().setImportColumnNames(p_names);
	}


	
	/**
	 * Joins values with ", ", e.g. {12,5} gives "12, 5"; an empty or null array gives null.
	 */
	protected String serializeMethod(int[] p_order) {
		StringBuffer buff = new StringBuffer();
		if (p_order != null && p_order.length > 0) {
			for (int i = 0; i < p_order.length; i++) {
				if (i > 0)
					buff.append(", ").append(p_order[i]);
				else
					buff.append(p_order[i]);
			}
			return buff.toString();
		}
		return null;
	}

	/**
	 * Tokens may be separated by commas or whitespace, e.g. "3, 1 2" gives {3,1,2}; a non-numeric
	 * token becomes -1 and the positions after it are kept.
	 */
	public static int[] parseMethod(String p_parms) {
		StringTokenizer tok = new StringTokenizer(p_parms, "\r\n\t ,", false);
		int[] result = new int[tok.countTokens()]; 
		for (int i = 0; tok.hasMoreTokens() && i < result.length; i++) {
			String token = tok.nextToken();
			try {
				int pos = Integer.parseInt(token);
				result[i] = pos;
			} catch (NumberFormatException e) {
				System.out.println(IAManager.getString("GenDataPrersrvCmdsMetadata.17") + token);  //$NON-NLS-1$
				result[i] = -1;									
			}
		}
		return result;
	}

	/**
	 * Sets the export side of an import column's row in the cached mapping, persists names and
	 * order, and returns that row again. A null row from findImport is not checked.
	 */
	public LUWColumn[] alignColumn(LUWColumn p_expcol, LUWColumn p_impcol) {
		LUWColumn[][] mapping = getMapping();		
		LUWColumn[] row = findImport(p_impcol, mapping);
		row[XCOL] = p_expcol;
		setImportNamesAndMethod(mapping, getMethodType(getDataFileFormat()));
		LUWColumn[][] mappings = getAlignedColumns();
		return findImport(p_impcol, mappings);
	}

	private String getDataFileFormat() {
		return m_entry.getDataLoadProvider().getDataFileFormat();
	}
	


	public final LUWColumn[] getImportColumns() {
		// Cached after the first read; without a target model this stays null and getMapping
		// returns an empty mapping.
		if (m_importColumns == null && m_targetDBModel != null) {
			// ensure all columns are read from the import load command to prevent validation problems
			m_importColumns = m_entry.getDataLoadProvider().getColumnsInLoadCommand(m_targetDBModel);
		}
		return m_importColumns;
	}

	private String getMethodType(String datafileFormat) {
		String methodKey; 
		// Both IXF and DEL map to the by-position key; any other format, including null, yields
		// null so no order list is persisted.
		if ("IXF".equals(datafileFormat)) { //$NON-NLS-1$
			// if the file format is IXF, then default method of loading is "by position"
			methodKey = LOAD_METHOD_P;
		} else if ("DEL".equals(datafileFormat)) { //$NON-NLS-1$
			// if the file format is DEL, then default method of loading is "by position"
			methodKey = LOAD_METHOD_P;
		} else {
			methodKey = null;
		}		
		
		return methodKey;
	}
	
	private void setImportNamesAndMethod(LUWColumn[][] p_mapping, String p_methodKey) {
		ArrayList mapped = getMapped(p_mapping);	
		
		if (mapped != null) {
			String[] names = new String[mapped.size()];
			int[] method = new int[mapped.size()];
			LUWColumn[] expcols = getExportColumns();
			for (int i = 0; i < mapped.size(); i++) {
				// for each mapped pair of (expot and input) columns
				// get the appropriate impot column name and the position of the export column,
				// add that + 1 to the right place to the method array
				// Example: mapped[i][0] is export column $12 to mapped[i][1] is the import column $5, then
				//          method[position($5)] = 12, names[i][position($5)] = "$5", provided no name transposition was done
				LUWColumn[] row = (LUWColumn[]) mapped.get(i);
				// names and method are filled in the same index order, so entry i of each
				// describes the same mapped pair; rows with a missing side are left out of both.
				names[i]        = CMEModelPrimitives.delimitedIdentifier(row[ICOL].getName()); 
				// Positions are written 1-based, so an export column at index 11 is stored as 12;
				// a column not found in the export list gives 0.
				method[i]       = findColumnPosition(expcols, row[XCOL]) + 1;
			}
			setImportColumnNames(names);			
			// Only the by-position key persists the order list; for other file formats only the
			// import column names are stored.
			if (LOAD_METHOD_P.equals(p_methodKey)) {
				// but only remember parameter values in import load command for load by position
				m_entry.getDataLoadProvider().setMethodByPositionParm(serializeMethod(method));
			}
		}		
	}
	
	private final LUWTable getImportTable() {
		if (m_importTable == null && m_targetDBModel != null) {
			m_importTable = m_entry.getDataLoadProvider().getImportTable(m_targetDBModel);
		}
		return m_importTable;
	}

	/**
	 * Gets the export columns
	 * 
	 * @return the export columns
	 */
	public LUWColumn[] getExportColumns() {
		// Cached until cleared; the auto-cast methods clear it after changing the export query.
		if(m_exportColumns == null && m_baseDBModel != null) {
			m_exportColumns = m_entry.getDataUnloadProvider().getColumnsInUnloadCommand(m_baseDBModel);
		}
		return m_exportColumns;
	}

	/**
	 *  Get the mapping present in the import external package 
	 */
	public LUWColumn[][] getMapping() {
		// take cached version if we have it
		if (m_mapping != null)
			return m_mapping;
		// if external package is a report, then there is no mapping structure
		if (m_entry.getDataLoadProvider().getDataLoadCommand() == null
				|| m_entry.getDataUnloadProvider().getDataUnloadCommand() == null)
		    return new LUWColumn[0][0];
		// gather all columns
		LUWColumn[] impcols = getImportColumns();
		LUWColumn[] expcols = getExportColumns();
		LUWColumn[][] result = null;
		if (impcols == null || expcols == null) {
			return new LUWColumn[0][0];
		}
		// A stored method is used only while no recalculation was requested; setMapByName sets
		// m_reCalcMapping so the next call rebuilds the pairing from scratch.
		if (isMethod() && !m_reCalcMapping) {
			int[] order = getMethod(impcols);
			String[] names = m_entry.getDataLoadProvider().getImportColumnNames();			
			result = new LUWColumn[impcols.length][2];
			// loop through import columns and find their export resource
			// method of mapping the columns
			// actually the only thing we do here is associating export and import columns with each other
			// it does the same in both cases
			int j = 0; // index the names
			for (int i = 0; i < result.length; i++) {
				result[i][ICOL] = impcols[i];	
				// A row is paired only when the next unused stored name equals this import
				// column's delimited name, so the stored names must follow the import column
				// order; any import column skipped here keeps a null export side and does not
				// advance j.
				if (j < names.length && names[j].equals(CMEModelPrimitives.delimitedIdentifier(impcols[i].getName()))) {
					// advance in a mapping to the related column
					int pos = order[j] - 1;
					if(m_mapByName) {
						// wenn nach Namen, dann suche die korrespondierende Spalte im Export to result[i][XCOL]
						LUWColumn matchingExpCol = null;
						for (int k = 0; k < expcols.length; k++) {
							String expColname = expcols[k].getName();
					    
					    // check if external column name contains any scalar supplying functions
					    expColname = getColumnNameFromExpr(expcols[k].getName());
							
							// When several export columns strip down to the same name, the last
							// one in export order wins because the loop never breaks.
							if(expColname.equals(names[j])) {
								matchingExpCol = expcols[k];
							}
						}
						result[i][XCOL] = matchingExpCol;
					} else {
						// otherwise we know their position on the export side
						result[i][XCOL] = (pos >= 0 && pos < expcols.length)? expcols[pos] : null;
					}
					j++;
				} else {					
					// or none
					result[i][XCOL] = null;
				}
			}
			
			return result;
		} else {
			// Clearing the flag here makes the recalculation a one-shot, so later calls read the
			// method that reset() has just persisted.
			m_reCalcMapping = false;
			// nothing happens and no stupid changes are done
			result = new LUWColumn[impcols.length][2];
			for (int i = 0; i < impcols.length; i++) {
				result[i][ICOL] = impcols[i];
				
				if(m_mapByName) {
					// no brainer...mapping by name
					// so just adding a mapping for every single one
					// we find a matching export column here
					LUWColumn matchingExpCol = null;
					for (int k = 0; k < expcols.length; k++) {
						String expColname = expcols[k].getName();				    
				    // check if external column name contains any scalar supplying functions
				    expColname = getColumnNameFromExpr(expcols[k].getName());
						// Export names are compared after getColumnNameFromExpr, which delimits
						// plain names, so the import name must be delimited too or plain columns
						// would never match.
						if(expColname.equals(CMEModelPrimitives.delimitedIdentifier(impcols[i].getName()))) {
							matchingExpCol = expcols[k];
						}
					}
					
					result[i][XCOL] = matchingExpCol;
				} else {
					// By position, import column i takes export column i; extra import columns
					// beyond the export count stay unmapped.
					result[i][XCOL] = (i < expcols.length)? expcols[i] : null;
				}				
			}			
			
			return result;
		}
	}
	
	/**
	 * Reduces an export select expression to the column it reads, e.g. "CAST(C1 AS CHARACTER(10))"
	 * gives "C1" and "XMLPARSE( DOCUMENT C2)" gives "C2". Only a plain name without parentheses is
	 * passed through delimitedIdentifier; names taken out of an expression are returned as
	 * written.
	 */
	private String getColumnNameFromExpr(String expColname) {
    // check if external column name contains any scalar supplying functions
    if (expColname.startsWith("CAST")) {                      //$NON-NLS-1$
    	// 4 is the length of "CAST"; the same pattern uses 8 for "XMLPARSE" and 12 for
    	// "XMLSERIALIZE".
    	String colname=expColname.substring(4);
    	if (colname.trim().startsWith("(")) {                  //$NON-NLS-1$
    		int idx=colname.indexOf("(");                        //$NON-NLS-1$
    		colname=colname.substring(idx+1);
     		idx=colname.indexOf(" AS ");                         //$NON-NLS-1$
    		expColname = colname.substring(0,idx);
    	}
    } else if (expColname.startsWith("XMLPARSE")) {        //$NON-NLS-1$
    	String colname=expColname.substring(8);
    	if (colname.trim().startsWith("(")) {                  //$NON-NLS-1$
    		int idx=colname.indexOf("(");                        //$NON-NLS-1$
    		colname=colname.substring(idx+1);
    		String document_literal = " DOCUMENT ";              //$NON-NLS-1$
    		idx=colname.indexOf(document_literal);
    		colname=colname.substring(idx + document_literal.length());
    		idx=colname.indexOf (")");                           //$NON-NLS-1$
    		expColname = colname.substring(0,idx);
    	}
    } else if (expColname.startsWith("XMLSERIALIZE")) {    //$NON-NLS-1$
    	String colname=expColname.substring(12);
    	if (colname.trim().startsWith("(")) {                  //$NON-NLS-1$
    		int idx=colname.indexOf("(");                        //$NON-NLS-1$
    		colname=colname.substring(idx+1);
    		idx=colname.indexOf(" AS ");                         //$NON-NLS-1$
    		expColname = colname.substring(0,idx);
    	}
    } else {
    //other scalar functions can only supply one parameter
    	if(expColname.indexOf("(") != -1) {                //$NON-NLS-1$ 
    		int idx=expColname.indexOf("(");                     //$NON-NLS-1$
    		String colname=expColname.substring(idx+1);
    		idx=colname.indexOf(")");                            //$NON-NLS-1$
    		expColname = colname.substring( 0,idx);
    	} else {
      	// no scalar functions?
    		expColname = CMEModelPrimitives.delimitedIdentifier(expColname.trim());
    	}    	
    }
		return expColname;
	}

	/**
	 * Get the list of an import and export column pairs that are tied to one another
	 */
	public LUWColumn[][] getAlignedColumns() {
		if (m_mapping == null) {
			LUWColumn[][] mapping = getMapping();
			if (mapping == null || mapping.length < 1) {
				return new LUWColumn[0][];
			}
			// getMappingNames always returns null, so in both branches the cached mapping is the
			// one from getMapping.
			if (isMethod()) {
				String[] names = getMappingNames();
				if (names != null && names.length > 0) {
					m_mapping = new LUWColumn[names.length][2];
					for (int i = 0; i < names.length; i++) {
						LUWColumn[] match = findImport(names[i], mapping);
						if (match != null) {
							m_mapping[i][XCOL] = match[XCOL];
							m_mapping[i][ICOL] = match[ICOL];
						}
					}
				} else {
					// syntactically incorrect file
					m_mapping = mapping;
				}
			} else {
				m_mapping = mapping;
			}
			return m_mapping;
		}
		return m_mapping;
	}

	private void issueProblem(LUWTable p_table, LUWColumn p_column, String p_additionalMsg) {
		String message = IAManager.getString("GenDataPrersrvCmdsMetadata.MismatchColumnError", new Object[] { p_column.getName(), p_table.getSchema().getName(), p_table.getName()});
		m_problems.add(new DataPreservationErrorMarker(m_entry, message + ". " + p_additionalMsg, p_column)); //$NON-NLS-1$
	}
	
	private void issueProblem(LUWTable p_table, LUWColumn p_column) {
		String message = IAManager.getString("GenDataPrersrvCmdsMetadata.MismatchColumnError", new Object[] { p_column.getName(), p_table.getSchema().getName(), p_table.getName()});
		m_problems.add(new DataPreservationErrorMarker(m_entry, message, p_column));
	}
	
	private void issueProblem(LUWColumn p_column, String p_msg) {
		String message = IAManager.getString("GenDataPrersrvCmdsMetadata.ColumnError", new Object[] { p_column.getName(), p_msg });
		m_problems.add(new DataPreservationErrorMarker(m_entry, message, p_column));
	}


	private void issueProblem(LUWTable p_table) {
		String message = IAManager.getString("GenDataPrersrvCmdsMetadata.ImportTableError", new Object[] {p_table.getSchema().getName(), p_table.getName()});
		m_problems.add(new DataPreservationErrorMarker(m_entry, message));
	}
	
	private void issueProblem(String p_datafile) {
		String message = IAManager.getString("GenDataPrersrvCmdsMetadata.ErrorForEntryWithDatafile", new Object[] { p_datafile}); //$NON-NLS-1$		
		m_problems.add(new DataPreservationErrorMarker(m_entry, message));
	}

	/**
	 * Always null, so getAlignedColumns never reorders by names.
	 */
	private String[] getMappingNames() {
		// if we are doing a name mapping, then no mapping names are there since we treat them implicitely
		return null;
	}

	/**
	 * Compares the given name with the undelimited import column name and returns the first
	 * matching row or null.
	 */
	private LUWColumn[] findImport(String p_name, LUWColumn[][] p_mapping) {
		if (p_name == null || p_mapping == null) {
			return null;
		}
		for (int i = 0; i < p_mapping.length; i++) {
			LUWColumn impcol = p_mapping[i][ICOL];
			if (impcol != null) {
				if (p_name.equals(impcol.getName())) {
					return p_mapping[i];
				}	
			}
		}
		return null;
	}

	private LUWColumn[] findImport(LUWColumn p_col, LUWColumn[][] p_mapping) {
		if (p_col == null || p_col.getName() == null || p_mapping == null) {
			return null;
		}
		for (int i = 0; i < p_mapping.length; i++) {
			LUWColumn impcol = p_mapping[i][ICOL];
			if (impcol != null) {
				if (p_col.getName().equals(impcol.getName())) {
					return p_mapping[i];
				}	
			}
		}
		return null;
	}
	
	/**
	 * This method automatically performs the sql statement on the export side for casting
	 * It further updates the internal import and export column models
	 */
	public void autoCastExportQuery() {
		DataPreservationEntry entry = m_entry;
		boolean bColMismatch = false;

		// Only customizable entries get a rewritten export query.
		if(entry != null && entry.isCustomizable()) {
		  // determine if the sql query needs to be casted at all
		  // this can only be the case if we have some column mappings that are of different datatype
		  // e.g. we have an import column with datatype LONG VARCHAR and an export column with datatype VARCHAR and a length of 5000
		  // then we would need to cast the export column as LONG VARCHAR
			// first of all try to find those problems
			List list = entry.getEntryValidator().getProblems();
			if (list != null && list.size() > 0) {
			  Iterator iter = list.iterator();
			  
			  // check if there is any error containing 'Mismatch on column', since we only fix those here
			  while(iter.hasNext()) {
			    DataPreservationErrorMarker obj = (DataPreservationErrorMarker)iter.next();
			    // Rewriting starts only when the entry validator reports a column mismatch,
			    // detected by this fixed text in the message.
			    if(obj.getError().indexOf("Mismatch on column") >= 0) { //$NON-NLS-1$
			      bColMismatch = true;
			      break;
			    }
			  }
			  
			}
			
			// set default columns clause here, '*'
			String strColumns = "*"; //$NON-NLS-1$
			
			// only if we encountered column mismatches, we want to fix it
			if(bColMismatch) {
			  boolean bDatatypeMismatch = false;
			  String castString = ""; //$NON-NLS-1$
			  String funcName = "CAST"; //$NON-NLS-1$
			  
			  // retrieve the mapping
			  LUWColumn[][] mapColumns = entry.getEntryValidator().getMapping();
			  if(mapColumns != null && mapColumns.length > 0) {
	  		 
	    		for (int j = 0; j < mapColumns.length; j++) {
	          LUWColumn[] mapCols = mapColumns[j];
	          if(mapCols != null && mapCols.length == 2) {
	            // check datatypes of those two
	            // and wrap them into an CAST clause if the datatypes differ
	            LUWColumn expColumn = mapCols[XCOL];
	            LUWColumn impColumn = mapCols[ICOL];
	            
	            if(expColumn != null && impColumn != null) {
	              
	              DataType expDataType = expColumn.getDataType();
	              DataType impDataType = impColumn.getDataType();

	              if(expDataType.getName() != null && impDataType.getName() != null && !expDataType.getName().equals(impDataType.getName())) {
	                // handle XML datatypes different than normal datatypes
	                // we want to serialize the import xml columns with CLOB or BLOB datatypes to xml
	                if(isXMLDataType(impDataType)) {
	                  if(expDataType instanceof CharacterStringDataType && expDataType.getName().equals("CLOB")) { //$NON-NLS-1$
	                	// needs to use XMLPARSE after enclosing
	                	// wrap the export column in an xmlparse function
	                    if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
	                    	// add a comma if needed
	                    	castString += ","; //$NON-NLS-1$
	                    }
	                    funcName = "XMLPARSE"; //$NON-NLS-1$
	                    // A CLOB or BLOB export column feeding an XML import column is wrapped in
	                    // XMLPARSE, e.g. " XMLPARSE( DOCUMENT \"C1\")"; getColumnNameFromExpr
	                    // later takes this apart again.
	                    castString += " " + funcName + "(" + " DOCUMENT " +  CMEModelPrimitives.delimitedIdentifier(expColumn.getName()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	                    
	                    // set flag to true so that we perform the casting
	                    bDatatypeMismatch = true;
	                  } else if(expDataType instanceof BinaryStringDataType && expDataType.getName().equals("BLOB")) { //$NON-NLS-1$
	                  	// needs to use XMLPARSE after enclosing
	                	// wrap the export column in an xmlparse function
	                    if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
	                    	// add a comma if needed
	                    	castString += ","; //$NON-NLS-1$
	                    }
	                    funcName = "XMLPARSE"; //$NON-NLS-1$
	                    castString += " " + funcName + "(" + " DOCUMENT " +  CMEModelPrimitives.delimitedIdentifier(expColumn.getName()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	                    
	                    // set flag to true so that we perform the casting
	                    bDatatypeMismatch = true; 
	                  } else {
	                	  // if it goes here, then the datatype of the export column is xml, so we can leave it untouched
	                	  if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
	                      // add a comma if needed
	                      castString += ","; //$NON-NLS-1$
	                    }
	                    castString += " " + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()); //$NON-NLS-1$
	                  }
	                } else {
                	  // first handle the opposite case, i.e. the export column is xml and the import column is something different
	                	if(isXMLDataType(expDataType)) {
		                  if(impDataType instanceof CharacterStringDataType && impDataType.getName().equals("CLOB")) { //$NON-NLS-1$
	                		// wrap the export column in the xmlserialize function
		                    if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
		                      // add a comma if needed
		                      castString += ", "; //$NON-NLS-1$
		                    }
		                    funcName = "XMLSERIALIZE"; //$NON-NLS-1$
		                    int length = ((CharacterStringDataType)impDataType).getLength();
		                    // XML export into CLOB or BLOB is serialized at the import length,
		                    // e.g. CLOB length 1000 gives " XMLSERIALIZE(\"C1\" AS CLOB(1000))".
		                    castString += " " + funcName + "(" + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + impDataType.getName() + "(" + length + ")" + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		                    
		                    // set flag to true so that we perform the casting
		                    bDatatypeMismatch = true;
	                	  } else if(impDataType instanceof BinaryStringDataType && impDataType.getName().equals("BLOB")) { //$NON-NLS-1$
		                	// wrap the export column in the xmlserialize function
	                		if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
		                      // add a comma if needed
		                      castString += ", "; //$NON-NLS-1$
		                    }
		                    funcName = "XMLSERIALIZE"; //$NON-NLS-1$
		                    int length = ((BinaryStringDataType)impDataType).getLength();
		                    castString += " " + funcName + "(" + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + impDataType.getName() + "(" + length + ")" + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		                    
		                    // set flag to true so that we perform the casting
		                    bDatatypeMismatch = true;
		            
	                	  } else {
	                    // if it goes here, then the export column datatype is xml, but the import column is something different.
	                	// then we can leave the export column as is
	                    if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
	                      // add a comma if needed
	                      castString += ", "; //$NON-NLS-1$
	                    }
	                    castString += " " + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()); //$NON-NLS-1$
		                  }
		                } else {
		                  if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
		                    // add a comma if needed
		                    castString += ", "; //$NON-NLS-1$
                      }
		                  
		                  // no XML datatype casting
	                      funcName = "CAST"; //$NON-NLS-1$
			                  
			                  // set flag to true so that we perform the casting
			                  bDatatypeMismatch = true;
			                  
			                  // then we differentiate between different type of datatypes
			                  // e.g. character data type needs a length added
			                  String casttype = impDataType.getName();
			                  if(impDataType instanceof CharacterStringDataType) {
		                		// special case to handle Unicode stuff
		                		// we do not cast again there, we shall use the function of that datatype instead
		                		if(((CharacterStringDataType)impDataType).getPrimitiveType().getName().startsWith("NATIONAL_CHARACTER")) {
		                			funcName = impDataType.getName();
		                			castString += funcName + "(" + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		                		} else {
		                			// very frequently used datatype
	                				casttype = CHARACTER;
				                    	int length = ((CharacterStringDataType)impDataType).getLength();
				                    	if(length > 0) {
				                    		casttype += "(" + length + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				                    	}
				                    
				                    	// set the complete string here
				                    	castString += " " + funcName + "(" + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + casttype + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	                			}
			                  } else {
			                    // other datatypes we leave as they are
			                    castString += " " + funcName + "(" + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + casttype + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			                  }
		              	}
	                }
	              } else { // the clause would not differ without casting
	                // add a comma if needed
	                if((j != 0) &&!castString.equals("")) {              //$NON-NLS-1$
	                  castString += ", "; //$NON-NLS-1$
	                }
	                
	                // add the normal column name to the query    	                
	                castString += " " + CMEModelPrimitives.delimitedIdentifier(expColumn.getName()); //$NON-NLS-1$
	              }
	          	}
	          }
	        }
			    
			    // finally add the cast string to the table
			    if(bDatatypeMismatch) { 
			    	// we only want to set the select statement if we know that there are datatype mismatches
			    	strColumns = castString;
			    }
			  }
			}
			  
			// auto set the select statement
			SQLTablePKey pkey = entry.getSourceTablePKey();		  		  
			// construct the export query
			String selectStmt = "SELECT " + strColumns + " FROM " + CMEModelPrimitives.delimitedIdentifier(pkey.getSchema()) + "." + CMEModelPrimitives.delimitedIdentifier(pkey.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			entry.getDataUnloadProvider().setSQLQueryClause(selectStmt);
			
			// reset the method related stuff to get a fresh start when realigning the columns and recalling the alignment
	    m_entry.getDataLoadProvider().setMethodByPositionParm(null);
	    
	    // reset the alignment model 
	    m_exportColumns = null;
	    
	    // handle possibly invalid mappings now
	    // since we changed the export table, we need to realign all possibly disappeared or introduced columns
	    // handle this here
	    handleInvalidExportImportMappings();
	    
	    // remember that we performed auto cast
	    m_autoCastPerformed = true;
		}
	}
	
	/**
	 * determine whether a datatype is xml or not
	 * 
	 * @param p_datatype DataType to be checked
	 * @return true or false
	 */
	private boolean isXMLDataType(DataType p_datatype) {
	  if(p_datatype instanceof PredefinedDataType) {
	    // primitive type value 23 denotes XML
	    if(((PredefinedDataType)p_datatype).getPrimitiveType().getValue() == 23) {
	      return true;
	    }
	  }
	  
	  return false;
	}
	
	/**
	 * set to mode mapping by name
	 * 
	 * @param flag
	 */
	public void setMapByName(boolean flag) {
		// The cast is removed before reset() and reapplied after it, because the cast query was
		// built from the old pairing.
		m_mapByName = flag;
		m_reCalcMapping = true;
		
		// when we remove a re-enabling of auto-cast we have to remember whether it was enabled or not
		boolean hasCastFunctions = m_autoCastPerformed;
		// then we have to modify whatever needs to be modified					
		if(hasCastFunctions) {
			// reset query first
			defaultCastExportQuery();
		}
		
		reset();	// recreate all the columns
		
		// re-enable auto-cast 
		if(hasCastFunctions) {
			autoCastExportQuery();
		}
	}
	
	/** 
	 * Create a simple export query select stmt with the plain column names, stripping any scalar functions attached to them
	 */
	public void defaultCastExportQuery() {
		// Rebuilds the export query from the plain column names of the current mapping, replacing
		// any cast or XML wrappers.
		DataPreservationEntry entry = m_entry;
		DataUnloadCommandProvider provider = entry.getDataUnloadProvider();
		// reset to default
		provider.resetSQLQueryClauseToDefault();
		
		// columns clause, falls back to '*' if empty
		String strColumns = ""; //$NON-NLS-1$
		
		// retrieve the mapping
		LUWColumn[][] mapColumns = entry.getEntryValidator().getMapping();
		if(mapColumns != null && mapColumns.length > 0) {
 		 
  		for (int j = 0; j < mapColumns.length; j++) {
        LUWColumn[] mapCols = mapColumns[j];
        if(mapCols != null && mapCols.length == 2) {
          LUWColumn expColumn = mapCols[XCOL];
          LUWColumn column = mapCols[ICOL];
          
          if(expColumn != null) {
          	// add a comma if needed
          	if(strColumns.length() > 0) {
          		strColumns += ", "; //$NON-NLS-1$
          	}
          		
          	// add the normal column name to the query 
          	// give him the real existing column
          	strColumns += getColumnNameFromExpr(expColumn.getName());
          }
        }
  		}
  		
			// auto set the select statement
			SQLTablePKey pkey = entry.getSourceTablePKey();		  		  
			// construct the export query
			
			if(strColumns.trim().equals("")) { //$NON-NLS-1$
				strColumns = "*"; //$NON-NLS-1$
			}
			
			String selectStmt = "SELECT " + strColumns + " FROM " + CMEModelPrimitives.delimitedIdentifier(pkey.getSchema()) + "." + CMEModelPrimitives.delimitedIdentifier(pkey.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			entry.getDataUnloadProvider().setSQLQueryClause(selectStmt);
			
			// reset the method related aspects
	    m_entry.getDataLoadProvider().setMethodByPositionParm(null);
	    
		}
		
    // reset the alignment model 
    m_exportColumns = null;
    
    // handle possibly invalid mappings now
    // since we changed the export table, we need to realign all possibly disappeared or introduced columns
    // handle this here
    handleInvalidExportImportMappings();
    
    // we have a non extended query now
    m_autoCastPerformed = false;
	}		

	public class DataPreservationErrorMarker implements DataPreservationProblem {
		DataPreservationEntry m_entry;
		String m_message;
		LUWColumn m_impColumnWithMappingProblem;
		
		DataPreservationErrorMarker(DataPreservationEntry p_entry, String p_message, LUWColumn p_impCol) {
			m_entry = p_entry;
			m_message = p_message;
			m_impColumnWithMappingProblem = p_impCol;
		}
		
		/**
		 * Markers built this way refer to no column, so column lookups skip them.
		 */
		DataPreservationErrorMarker(DataPreservationEntry p_entry, String p_message) {
			m_entry = p_entry;
			m_message = p_message;				
		}
		
		public DataPreservationEntry  getDataPreservationEntry() {
			return m_entry;
		}
		
		public String getError() {
			return m_message;
		}		
		
		public LUWColumn getImpColumnWithMappingProblem() {
			return m_impColumnWithMappingProblem;
		}
	}


	/**
	 * Returns false as soon as any row lacks an export column; an empty or missing mapping counts
	 * as complete.
	 */
	public boolean isMappingComplete() {
		// retrieve the mapping
		LUWColumn[][] mapColumns = m_entry.getEntryValidator().getMapping();
		if(mapColumns != null && mapColumns.length > 0) {
 		 
  		for (int j = 0; j < mapColumns.length; j++) {
        LUWColumn[] mapCols = mapColumns[j];
        if(mapCols != null && mapCols.length == 2) {
	        LUWColumn expColumn = mapCols[XCOL];
	        LUWColumn column = mapCols[ICOL];
	        
	        if(expColumn == null) {
	        	return false;
	        }
        }
  		}
  		
  		return true;
		}
		
		return true;		
	}

	/**
	 * Matches only problems recorded against an import column; table- and file-level problems
	 * carry none.
	 */
	public boolean hasColumnMappingProblem(LUWColumn p_column) {
		Iterator it = m_problems.iterator();
		
		while(it.hasNext()) {
			DataPreservationErrorMarker problemMarker = (DataPreservationErrorMarker) it.next();
			LUWColumn impCol = problemMarker.getImpColumnWithMappingProblem();
			if(impCol != null && impCol.equals(p_column)) {
				return true;
			}
		}
		
		return false;
	}
	
	public String getProblemMessage(LUWColumn p_column) {
		Iterator it = m_problems.iterator();
		
		while(it.hasNext()) {
			DataPreservationErrorMarker problemMarker = (DataPreservationErrorMarker) it.next();
			LUWColumn impCol = problemMarker.getImpColumnWithMappingProblem();
			if(impCol != null && impCol.equals(p_column)) {
				return problemMarker.getError();
			}
		}
		
		return null;
	}
	
} // DataPreservationColumnMappingUtility
