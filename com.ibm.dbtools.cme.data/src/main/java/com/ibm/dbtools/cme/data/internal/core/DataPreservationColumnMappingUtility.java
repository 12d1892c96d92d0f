package com.ibm.dbtools.cme.data.internal.core;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.NumericalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.GenerateType;
import org.eclipse.osgi.util.NLS;

/**
 * 
 * <b>Description:</b>
 * <pre>
 *  This class synchronizes between the column mapping between the export and import command in a data preservation entry.
 */
public class DataPreservationColumnMappingUtility {
  public static final int XCOL = 0;
  public static final int ICOL = 1;
  private static final String LOAD_METHOD_P = "ByPos";

  public static String CHARACTER = "CHARACTER";
  protected LUWColumn[] m_exportColumns = null;
  protected LUWColumn[] m_importColumns = null;
  private LUWColumn[][] m_mapping;
  private ArrayList<DataPreservationProblem> m_problems;
  private boolean m_isValid;
  protected DataPreservationEntry m_entry;
  private LUWTable m_importTable;

  private Database m_targetDBModel;
  private Database m_baseDBModel;
  private boolean m_mapByName = true;
  private boolean m_reCalcMapping = false;
  private boolean m_autoCastPerformed;

  /**
   * Allow resynchronization on demand.
   * 
   * @param p_entry
   * @param p_baseModel
   * @param p_targetModel
   */
  public DataPreservationColumnMappingUtility(DataPreservationEntry p_entry, Database p_baseModel, Database p_targetModel) {
    m_targetDBModel = p_targetModel;
    m_baseDBModel = p_baseModel;
    m_entry = p_entry;
    // Entry type 0 starts the utility in map-by-name mode; any other type maps by position until
    // setMapByName changes it.
    m_mapByName = p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE;
    reset();
  }

  /**
   * @return true when the load command has the columns in positional order.
   */
  private boolean isMethod() {
    return m_entry.getDataLoadProvider().isMethod();
  }

  private int[] getMethod(LUWColumn[] impcols) {
    return m_entry.getDataLoadProvider().getMethod(impcols);
  }

  /**
   * Resynchronize data import and export columns.
   * 
   * Should be called when any of the columns in the load or unload command is changed
   */
  public void reset() {
    m_mapping = null;
    m_problems = new ArrayList<DataPreservationProblem>();
    m_importTable = null;
    m_exportColumns = null;
    m_importColumns = null;

    // check for mapping problems before the entry info is set on the load provider
    isInternalValid();

    // Import names and the positional method are written back only when both an unload and a load
    // command exist; otherwise the provider is left untouched.
    if ((m_entry.getDataUnloadProvider().getDataUnloadCommand() != null) && (m_entry.getDataLoadProvider().getDataLoadCommand() != null)) {
      String fileformat = m_entry.getDataLoadProvider().getDataFileFormat();
      // m_mapping was filled as a side effect of isInternalValid calling getAlignedColumns; if
      // that check did not run, m_mapping is still null here and getMapped yields an empty list.
      setImportNamesAndMethod( m_mapping, getMethodType(fileformat));
    }    
  }

  /**
   * @return true when number of export and import columns match. 
   */
  public boolean hasSameLengthOnExportAndImportColumns() {
    boolean bSameLength = true;  
    if ((m_entry.getDataLoadProvider().getDataLoadCommand() != null)
        && (m_entry.getDataUnloadProvider().getDataUnloadCommand() != null)) {
      LUWColumn[] impCols = getImportColumns();
      LUWColumn[] expCols = getExportColumns();
      if (impCols != null && expCols != null) {
        if (impCols.length != expCols.length) {
          bSameLength = false;
        }
      } else if ((impCols == null && expCols != null) || (impCols != null && expCols == null)) {
        bSameLength = false;
      }     
    }
    return bSameLength;
  }


  /**
   * @return true when the names of the export and import columns match in the same order. 
   */
  public boolean hasMatchingColumnNames() {
    boolean bNamesMatch = true;  
    if ((m_entry.getDataLoadProvider().getDataLoadCommand() != null)
        && (m_entry.getDataUnloadProvider().getDataUnloadCommand() != null)) {
      LUWColumn[] impCols = getImportColumns();
      LUWColumn[] expCols = getExportColumns();
      if (impCols != null && expCols != null) {
        if (impCols.length == expCols.length) {
          for (int i=0; i < expCols.length; i++) {
            if (!expCols[i].getName().equals(impCols[i].getName())) {
              bNamesMatch = false;
              break;
            }
          }
        } else {
          bNamesMatch = false;
        }
      } else if ((impCols == null && expCols != null) || (impCols != null && expCols == null)) {
        bNamesMatch = false;
      }     
    }
    return bNamesMatch;
  }

  
  /**
   * Force export command column list on all virtual and invalid mapped columns.
   * This function can be called when virtual columns are reordered or removed.
   */
  public void handleInvalidExportImportMappings() {
    if (m_entry.getDataUnloadProvider() != null && m_entry.getDataUnloadProvider().getDataUnloadCommand() != null && 
        m_entry.getDataLoadProvider() != null && m_entry.getDataLoadProvider().getDataLoadCommand() != null) {
      LUWColumn[][] map = getAlignedColumns();
      LUWColumn[] exportColumns = getExportColumns();
      List exports;
      
      if (exportColumns != null) {
        exports = Arrays.asList(getExportColumns());
      } else {
        exports = new ArrayList();
      }
      
      if (map != null && map.length > 0) {
        for (int i=0; i < map.length; i++) {
          LUWColumn impcol = map[i][ICOL];
          LUWColumn expcol = map[i][XCOL];          
          if (impcol != null && expcol != null && !exports.contains(expcol)) {
            
            if (m_mapByName) {
              // mapping by name
              LUWColumn[] expcols = getExportColumns();
              LUWColumn matchingExpCol = null;
              for (int k=0; k < expcols.length; k++) {
                String expColname = expcols[k].getName();
                expColname = getColumnNameFromExpr(expcols[k].getName());
                if (expColname.equals(ModelPrimitives.delimitedIdentifier(map[i][ICOL].getName()))) {
                  matchingExpCol = expcols[k];
                }
              }              
              map[i][XCOL] = matchingExpCol;            
            } else {
              // mapping by position 
              if (getExportColumns().length > i) {
                map[i][XCOL] = getExportColumns()[i];
              } else {
                map[i][XCOL] = null;
              }
            }
          }
        }
      }
      if (m_problems != null) {
        m_problems.clear();
      } else { 
        m_problems = new ArrayList<DataPreservationProblem>();
      }
      isInternalValid();
    }
  }
  
  /**
   * Check whether there are any problems in mapping columns in unload and load command.
   * This method is called on resynchronization.
   */
  public final void isInternalValid() {
    boolean valid = true;
    m_problems = new ArrayList<DataPreservationProblem>();
    if (m_entry.getDataUnloadProvider() != null && m_entry.getDataUnloadProvider().getDataUnloadCommand() != null && 
        m_entry.getDataLoadProvider() != null && m_entry.getDataLoadProvider().getDataLoadCommand() != null) {
      LUWTable imptab = getImportTable();
      LUWColumn[][] map = getAlignedColumns();
      if (map != null && map.length > 0) {
        // The loop stops at the first row with no import column, the first null import type, or
        // the first not-null column with no source, so later rows are not checked once one of
        // these is found.
        label: for (int i=0; i < map.length; i++) { // check that types still match in the map.
          LUWColumn impcol = map[i][ICOL];
          LUWColumn expcol = map[i][XCOL];
          
          if (impcol != null && expcol != null) {
            DataType imptype = impcol.getDataType();
            DataType exptype = expcol.getDataType();
            if (imptype != null && exptype != null) {// check to see if they are the same type
              if(!imptype.getName().equals(exptype.getName())){
                // A differing type name is accepted when the import type's model class is a
                // supertype of the export type's model class, so only type changes outside that
                // hierarchy are flagged.
                if(!imptype.eClass().isSuperTypeOf(exptype.eClass())){ // not case of import type is superclass of export type
                  valid = false;
                  if (isXMLDataType(exptype) || isXMLDataType(imptype)) {
                    String additionalMessage = IAManager.DataPreservationColumnMappingUtility_FIX_LATER;
                    issueProblem(imptab, impcol, additionalMessage); // add problem marker (Fix Later)
                  } else {
                    issueProblem(imptab, impcol); // add problem marker
                  }
                }
                // A character-to-national-character change, either way, is flagged even when the
                // model classes are compatible.
                if (imptype instanceof PredefinedDataType && exptype instanceof PredefinedDataType &&
                   (((((PredefinedDataType)imptype).getPrimitiveType().getName().startsWith("CHARACTER"))  &&
                     ((PredefinedDataType)exptype).getPrimitiveType().getName().startsWith("NATIONAL_CHARACTER") )
                                     ||
                    (((((PredefinedDataType)imptype).getPrimitiveType().getName().startsWith("NATIONAL_CHARACTER"))  &&
                     ((PredefinedDataType)exptype).getPrimitiveType().getName().startsWith("CHARACTER")) ))) {
                  valid = false;
                  issueProblem(imptab, impcol); // add problem marker 
                }
                // A character LOB export feeding a column that is not a character LOB is always a
                // problem.
                if (isACharLobColumn(exptype) && !isACharLobColumn(imptype)) {
                  // check character lob to non character lob is invalid
                  valid = false;
                  issueProblem(imptab, impcol); // add problem marker
                }                
              }
            } else {
              if (imptype == null) {
                  valid = false;
                  issueProblem(imptab); // add problem marker
                  break label;
              } else {
                // For Functions Constants and special registers where
                // the datatype is null in the metadata, we parse the name
                // of the function to determine it's dataype.
                int index = expcol.getName().indexOf('(');
                String funcName = (index >= 0) ? expcol.getName().substring(0, index) : expcol.getName();
                
                String expColDatatype = funcName.replace('_', ' ');
                if (!imptype.getName().equals(expColDatatype)) {
                  // check to see if they constants  expcol and impcol
                  //   expcol is string 
                  if (expcol.getName().startsWith("'") && expcol.getName().endsWith("'")) {
                    // impcol must be a character type
                    if (!(imptype instanceof CharacterStringDataType)) {
                      valid = false;
                      issueProblem(imptab, impcol); // add problem marker
                    }
                  } else if (isNumericValue(expcol.getName())) {
                    // EXPCOL is numeric
                    if (!(imptype instanceof NumericalDataType)) {
                      valid = false;
                      issueProblem(imptab, impcol); // add problem marker
                    }                    
                  } else {
                    if (!SpecialRegisterDatatypeResolver.isCompatibleType(expcol.getName(), imptype)) {
                      valid = false;
                      issueProblem(imptab, impcol); // add problem marker
                    }
                  }
                }
              }
            }
          } else if ((impcol != null) && (expcol == null)){
            // Consider as error if column not nullable and no default or identity values
            if ((impcol.isNullable() == false) && 
                ((impcol.getDefaultValue() == null) || (impcol.getDefaultValue().equals("NULL"))) 
                && 
                (impcol.getGenerationType().getValue() != GenerateType.ALWAYS_GENERATED) &&
                (impcol.getIdentitySpecifier() == null)) {
              valid = false;   
              String message = IAManager.DataPreservationColumnMappingUtility_ColumnNotNullNoDefault;
              issueProblem(impcol, message);
              break label;              
            }          
          } else {
            // no import column for this row
            break label;
          }
        }
      } else {
        // An entry with both commands but an empty mapping is reported against its data file as a
        // whole.
        valid = false;
        issueProblem(m_entry.getDatafileName()); // add problem marker
      }
    }
    // m_isValid keeps the result of the latest run; isValid does not re-run the check.
    m_isValid = valid;
  }

  /**
   * @param dataType
   * @return true if the datatype is a Character Large Object
   */
  private boolean isACharLobColumn(DataType dataType) {
    if ((dataType instanceof PredefinedDataType) &&
        ((((PredefinedDataType)dataType).getPrimitiveType().getName().startsWith("CHARACTER_LARGE_OBJECT"))  ||
         (((PredefinedDataType)dataType).getPrimitiveType().getName().startsWith("NATIONAL_CHARACTER_LARGE_OBJECT")))) {
      return true;
    }
    return false;
  }


 /* 
  * Function to check if the String str is a numeric value
  * @Param str - The string to check
  * @Return boolean True if str is numeric, otherwise false.
  */
  private boolean isNumericValue(String p_str) {
    try { 
      Integer.parseInt(p_str); 
    } catch (NumberFormatException nfe) {
      return false; 
    } 
    return true;
  }                                                      

  /**
   * Builds the select and insert statements for internal data preservation from the column mapping.
   * 
   * @param mapColumns
   */
  public void constructSelectForInternalDP(final LUWColumn[][] mapColumns) {
    
    DataPreservationEntry entry = m_entry;
    DataLoadCommandProvider provider = entry.getDataLoadProvider();
    // The load provider's query clause is put back to its default first, so a previous column list
    // does not survive when the mapping is rebuilt below.
    provider.resetSQLQueryClauseToDefault();
    
    String strColumns = "";  
    String StrimpColumns = "";
    if (mapColumns != null && mapColumns.length > 0) {
      for (int j=0; j < mapColumns.length; j++) {
        LUWColumn[] mapCols = mapColumns[j];
        if (mapCols != null && mapCols.length == 2 ) {
          LUWColumn expColumn = mapCols[XCOL];
          LUWColumn impColumn = mapCols[ICOL];
          // Every row must have an import column; a null here throws before the export column is
          // checked.
          DataType imptype = impColumn.getDataType();
          
          if (expColumn != null ) {
            if (strColumns.length() > 0) {
              strColumns = strColumns+", ";
            }
            
            // IF the column is a number in the export.
            // don't put it in single quotes.
            //if 'abc', put exact name (Constants)
            // if Special Register do the same
            // if imported total column name and if 
            // Regular column enclose it in double quotes.
            if (expColumn.getName().startsWith("'") && expColumn.getName().endsWith("'")) {
              strColumns = strColumns + expColumn.getName();
            } else if (isNumericValue(expColumn.getName())) {
              strColumns = strColumns + expColumn.getName();
            } else if (SpecialRegisterDatatypeResolver.isCompatibleType(expColumn.getName(), imptype)) {
              strColumns = strColumns + expColumn.getName();
            } else if (!expColumn.getName().contains("(")){
              strColumns = strColumns + ModelPrimitives.delimitedIdentifier(expColumn.getName()); 
            } else {
              strColumns = strColumns + expColumn.getName();
            }
            
            // Insert columns are added only for rows with an export column, so the SELECT and
            // INSERT lists stay the same length and in the same order.
            if (impColumn != null ) {
              if (StrimpColumns.length() > 0) {
                StrimpColumns = StrimpColumns+",";
              }
              StrimpColumns = StrimpColumns + ModelPrimitives.delimitedIdentifier(impColumn.getName()); 
            } 
          }
        }
      }
    
      SQLTablePKey pkey = entry.getShadowTablePKey();           
      SQLTablePKey sourcePkey = entry.getSourceTablePKey();

      // With no mapped export column the SELECT falls back to "*" while the INSERT column list
      // stays empty.
      if (strColumns.trim().equals("")) {
        strColumns = "*";
      }
            
      String selectStmt = "SELECT " + strColumns + " FROM " + ModelPrimitives.delimitedIdentifier(pkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(pkey.getName());
      String insertStmt =  "INSERT INTO " + ModelPrimitives.delimitedIdentifier(sourcePkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(sourcePkey.getName()) +
                           "(" + StrimpColumns + ")";
      // The insert wraps the select, for example INSERT INTO "S"."T"("A","B")(SELECT "A", "B" FROM
      // "S"."SHADOW"), reading from the shadow table and writing to the source table.
      String newCmd = insertStmt+"("+selectStmt+")";
      entry.getDataLoadProvider().setColumnMismatchLoad(newCmd);
      entry.getDataUnloadProvider().setSQLQueryClause(selectStmt);
    }
  }

  
  
  /**
   * @return <code>true</code> when there are no validation error messages for any of the columns in the mapping.
   */
  public boolean isValid() {
    return m_isValid;
  }

  /**
   * @return A <code>List</code> of <code>DataPreservationProblem</code> which were detected when the data preservation entry was created. For example, when the exported table is dropped or the export file is missing.
   */
  public List<DataPreservationProblem> getProblems() {
    return m_problems;
  }

  private boolean isMapped(LUWColumn[] p_row) {
    if (p_row != null && p_row.length == 2 && p_row[ICOL] != null && p_row[XCOL] != null) {
      return true;
    }
    return false;
  }

  protected ArrayList<LUWColumn[]> getMapped(LUWColumn[][] p_mapping) {
    ArrayList<LUWColumn[]> result = new ArrayList<LUWColumn[]>();
    if (p_mapping != null) {
      for (int i=0; i < p_mapping.length; i++) {
        LUWColumn[] row = p_mapping[i];
        if (isMapped(row)) {
          result.add(row);
        }
      }
    }
    return result;
  }

  /**
   * Matches by name only, returning the first index or -1 when either argument is null or no name
   * matches.
   */
  protected int findColumnPosition(LUWColumn[] p_columns, LUWColumn p_column) {
    if (p_columns != null && p_column != null) {
      for (int i=0; i < p_columns.length; i++) {
        if (p_columns[i].getName().equals(p_column.getName())) {
          return i;
        }
      }
      return -1;
    }
    return -1;
  }

  protected String[] getImportColumnNames() {
     String[] colNames =  m_entry.getDataLoadProvider().getImportColumnNames();
     return colNames;
  }

  protected void setImportColumnNames(String[] p_names) {
    m_entry.getDataLoadProvider().setImportColumnNames(p_names);
  }

  /**
   * Joins positions with commas, for example {2,1,3} gives "2,1,3"; an empty or null array gives
   * null rather than an empty string.
   */
  protected String serializeMethod(int[] p_order) {
    StringBuffer buff = new StringBuffer();
    if (p_order != null && p_order.length > 0) {
      for (int i=0; i < p_order.length; i++) {
        if (i > 0) {
          // add comma delimiter
          buff.append(",").append(p_order[i]);
        } else {
          buff.append(p_order[i]);
        }
      }
      return buff.toString();
    } else {
      return null;
    }
  }

  /**
   * Tokens may be split by any mix of commas and whitespace; a token that is not an int is logged
   * and stored as -1, so the result always has one entry per token. A null argument throws.
   */
  public static int[] parseMethod(String p_parms) {
    StringTokenizer tok = new StringTokenizer(p_parms, "\r\n\t ,", false);

    int[] result = new int[tok.countTokens()];
    for (int i=0; tok.hasMoreTokens() && i < result.length; i++) {
      String token = tok.nextToken();
      try {
        int pos = Integer.parseInt(token);
        result[i] = pos;
      } catch (NumberFormatException e) { // this could be a column name instead of a number
        Activator.logErrorMessage(NLS.bind(IAManager.DataPreservationColumnMappingUtility_17, token));
        result[i] = -1;
      }
    }

    return result;
  }

  public LUWColumn[] alignColumn(LUWColumn p_expcol, LUWColumn p_impcol) {
    // The row found is a row of the mapping array itself, so setting its export column changes the
    // mapping in place. If the import column is not in the mapping, row is null and this throws.
    LUWColumn[][] mapping = getMapping();
    // map the export column to the row of the given import column
    LUWColumn[] row = findImport(p_impcol, mapping);
    row[XCOL] = p_expcol;

    // The updated mapping is written back to the load command right away so the names and
    // positional method match the new pairing.
    setImportNamesAndMethod(mapping, getMethodType(getDataFileFormat()));

    LUWColumn[][] mappings = getAlignedColumns();
    LUWColumn[] result = findImport(p_impcol, mappings);
    return result;
  }

  private String getDataFileFormat() {
    return m_entry.getDataLoadProvider().getDataFileFormat();
  }

  public final LUWColumn[] getImportColumns() {
    if (m_importColumns == null) {
      if (m_targetDBModel != null) {
        m_importColumns =  m_entry.getDataLoadProvider().getColumnsInLoadCommand(m_targetDBModel);
        // For internal data preservation, a load command that lists no columns falls back to the
        // unload command's columns read from the base model.
        if(m_importColumns != null && m_importColumns.length == 0
            && m_entry.getDataLoadProvider().isInternalDataPreservation()){
          m_importColumns =  m_entry.getDataUnloadProvider().getColumnsInUnloadCommand(m_baseDBModel);

        }
      }
    }
    return m_importColumns;
  }

  private String getMethodType(String datafileFormat) {
    String methodKey;
    // Both IXF and DEL data files are loaded by position; any other format gets no method key, so
    // no positional parameter is written.
    if ("IXF".equals(datafileFormat)) {
      methodKey = LOAD_METHOD_P ;
    } else if ("DEL".equals(datafileFormat)) {
      methodKey = LOAD_METHOD_P ;
    } else {
      methodKey  = null;
    }
    return methodKey;
  }

  private void setImportNamesAndMethod(LUWColumn[][] p_mapping, String p_methodKey) {
    // The identity-input flag is refreshed from the current m_mapping before the load provider is
    // updated.
    setInputDataMissingForIdentCol();
    // set the data preservation entry info
    m_entry.getDataLoadProvider().setDataPreservationEntryInfo(m_entry);
    ArrayList mapped = getMapped(p_mapping);
    if (mapped != null) {
      String[] names = new String[mapped.size()];
      int[] method = new int[mapped.size()];
      // load by position.  This requires a list of import column names
      // in file order followed by the column export position
      LUWColumn[] expcols = getExportColumns();
      for (int i=0; i < mapped.size(); i++) {
        LUWColumn[] row = (LUWColumn[]) mapped.get(i);
        names[i] = ModelPrimitives.delimitedIdentifier(row[ICOL].getName());
        // Load positions are 1-based, so an export column at index 2 is written as 3; an unmatched
        // export column gives -1+1 = 0.
        method[i] = findColumnPosition(expcols, row[XCOL])+1;
      }
      
      if (m_entry.getDataUnloadProvider().isInternalDataPreservation()) {
        // rebuild the select and insert statements from the mapping
        constructSelectForInternalDP(p_mapping);
      }
      setImportColumnNames(names);
      // positional load method for IXF and DEL data files
      if (LOAD_METHOD_P.equals(p_methodKey)) {
        m_entry.getDataLoadProvider().setMethodByPositionParm(serializeMethod(method));
      }
    }
  }

  private final LUWTable getImportTable() {
    if (m_importTable == null) {
      if (m_targetDBModel != null) {
        m_importTable = m_entry.getDataLoadProvider().getImportTable(m_targetDBModel);
      }
    }
    return m_importTable;
  }

  public LUWColumn[] getExportColumns() {
    // When data is copied from a source database the export columns come from that source;
    // otherwise from the base model. Either way the result is cached until cleared.
    if(m_entry.isCopyDataFromSource()){
      if (m_exportColumns == null) {    
        if (m_entry.getSourceDB() != null ) {
          m_exportColumns = m_entry.getDataUnloadProvider().getColumnsInUnloadCommand(m_entry.getSourceDB());  
        }      
      }
    } else {
      if (m_exportColumns == null) {
        if (m_baseDBModel != null) {
          m_exportColumns = m_entry.getDataUnloadProvider().getColumnsInUnloadCommand(m_baseDBModel);
        }
      }
    }
    return m_exportColumns;
  }
  
  /**
   * Get the default mapping between the export and input columns.
   * 
   * input parameters that are not mapped would be <code>null</code>.
   * As the API is used to get and set the correct mapping between input and output,
   * <code>getAlignedColumns</code> should be used.
   * 
   * @return A two dimensional array where col[][] [XCOL] has all export columns and col[][] [ICOL] has load column inputs.
   */
  public LUWColumn[][] getMapping() {
    // The cached mapping is returned as is; callers must null m_mapping, through reset or
    // directly, to get a fresh one.
    if(m_mapping != null){
      return m_mapping;
    }
    if ((m_entry.getDataLoadProvider().getDataLoadCommand() != null)
        && (m_entry.getDataUnloadProvider().getDataUnloadCommand() != null)){
      LUWColumn[] impcols = getImportColumns();
      LUWColumn[] expcols = getExportColumns();
      LUWColumn[][] result = (LUWColumn[][]) null;
      if ((impcols!=null) && (expcols!=null)) {      
        // The positional method in the load command is honored only until setMapByName asks for a
        // recalculation; that request is used once and cleared below.
        if(isMethod() && (false == m_reCalcMapping)) {
          // fill the result based on the order specified in the load command
          // and the import column names of the load command
          int[] order = getMethod(impcols);
          String[] names = m_entry.getDataLoadProvider().getImportColumnNames();
          result = new LUWColumn[impcols.length][2];
          // i walks every import column while j advances only when the next listed import name
          // matches, so names must be in the same order as the import columns, and unlisted
          // columns stay unmapped.
          for (int i=0,j=0; i < result.length; i++) {
            result[i][ICOL] = impcols[i];
            if ((j < names.length) && 
                (names[j].equals(ModelPrimitives.delimitedIdentifier(impcols[i].getName())))) {
              // Load positions are 1-based, so position 3 selects export index 2.
              int pos = order[j]-1;  // position is always offset +1 greater
              if (m_mapByName) {              
                // mapping by name
                LUWColumn matchingExpCol = null;
                for (int k=0; k < expcols.length; k++) {
                  String expColname = expcols[k].getName();
                  expColname = getColumnNameFromExpr(expcols[k].getName());
                  // When several export columns resolve to the same name the last one wins.
                  if (expColname.equals(names[j])) {
                    matchingExpCol = expcols[k];
                  }
                }
                result[i][XCOL] = matchingExpCol;
              } else {
                result[i][XCOL] = (pos >= 0 && pos < expcols.length)? expcols[pos] : null;
              }
              j++;
            } else {
              // unmapped
              result[i][XCOL] = null;
            }
          }
          return result;
        } else {
          m_reCalcMapping = false;
          // mapping by column name or position.
          result = new LUWColumn[impcols.length][2];
          for (int i=0; i < impcols.length; i++) {
            result[i][ICOL] = impcols[i];
            if (m_mapByName) {
              LUWColumn matchingExpCol = null;
              for (int k=0; k < expcols.length; k++) {
                String expColname = expcols[k].getName();
                expColname = getColumnNameFromExpr(expcols[k].getName());
                // Export names are compared after getColumnNameFromExpr delimits or unwraps them,
                // so the import name is delimited too before comparing.
                if (expColname.equals(ModelPrimitives.delimitedIdentifier(impcols[i].getName()))) {
                  matchingExpCol = expcols[k];
                }
              }
              result[i][XCOL] = matchingExpCol;
            } else {
              result[i][XCOL] = (i < expcols.length)? expcols[i] : null;
            }
          }
          return result;
        }
      }
    }
    // An empty mapping, not null, means the mapping could not be built.
    return new LUWColumn[0][0]; // if we can not decide return no columns
  }
  /**
   * Reduces an export expression to the column it reads: CAST(X AS T) and XMLSERIALIZE(X AS T)
   * give X, XMLPARSE(DOCUMENT X) gives X, F(X) gives X, and a plain name is trimmed and delimited.
   * Unwrapped results are not delimited again, and an expression without the expected " AS ", "
   * DOCUMENT " or ")" makes substring throw.
   */
  private String getColumnNameFromExpr(String expColname) {
    if (expColname.startsWith("CAST")) {
      // The prefix is cut by its length, 4 for CAST, 8 for XMLPARSE and 12 for XMLSERIALIZE,
      // leaving the text from the opening parenthesis on.
      String colname = expColname.substring(4); // CAST 4 characters
      if (colname.trim().startsWith("(")) { // it is cast function
        int idx = colname.indexOf("(");
        colname = colname.substring(idx+1);
        idx = colname.indexOf(" AS ");
        expColname = colname.substring(0,idx);                              
      }
    } else if (expColname.startsWith("XMLPARSE")) {
      String colname = expColname.substring(8); // XMLPARSE 8 characters
      if (colname.trim().startsWith("(")) { // it is XMLPARSE function
        int idx = colname.indexOf("(");
        colname = colname.substring(idx+1);
        String document_literal = " DOCUMENT ";
        idx = colname.indexOf(document_literal);
        colname = colname.substring(idx+document_literal. length());
        idx = colname.indexOf(")");
        expColname = colname.substring(0,idx);                              
      }
    } else if (expColname.startsWith("XMLSERIALIZE")) {
      String colname = expColname.substring(12); // XMLSERIALIZE 12 characters
      if (colname.trim().startsWith("(")) { // it is XMLSERIALIZE function
        int idx = colname.indexOf("(");
        colname = colname.substring(idx+1);
        idx = colname.indexOf(" AS ");
        expColname = colname.substring(0,idx);                              
      }
    }
    // remove functions from expcol as well
    else if (expColname.indexOf("(")!=-1) {
      int idx = expColname.indexOf("(");
      String colname = expColname.substring(idx+1);
      idx = colname.indexOf(")");
      expColname = colname.substring(0,idx);                              
    } else {
      expColname = ModelPrimitives.delimitedIdentifier(expColname.trim());
    }
    return expColname;
  }

  public LUWColumn[][] getAlignedColumns() {
    if (m_mapping == null) {
      LUWColumn[][] mapping = getMapping();
      if (mapping != null && mapping.length > 0) {  
        // remap the mapping based on the mapping names of the load command
	    if (isMethod()) {
	      // getMappingNames always returns null, so this branch always keeps the mapping from
	      // getMapping.
	      String[] names = getMappingNames();
	      if (names != null && names.length > 0) {
	        m_mapping = new LUWColumn[names.length][2];
	          for (int i=0; i < names.length; i++) {
	          	LUWColumn[] match = findImport(names[i], mapping);
	          	if (match!= null) {
	          	  m_mapping[i][XCOL] = match[XCOL];
	          	  m_mapping[i][ICOL] = match[ICOL];
	          	 }
	          }
	        } else {
	          m_mapping = mapping;
	        }
	    } else {
	        m_mapping = mapping;
	    }
      } else {
        // An empty result is returned without caching, so the next call tries to build the mapping
        // again.
        return new LUWColumn[0][];
      }
      // If there are data in input but identity value has to be calculated
      setInputDataMissingForIdentCol();
      return m_mapping;
    } else {
      return m_mapping;
    }
  }

  /**
   * The last identity column in the mapping decides the flag: an identity column with no source
   * marks the data file as missing identity values. Each row must have an import column or this
   * throws.
   */
  private void setInputDataMissingForIdentCol() {
    if (m_mapping != null) {
      for (int idx = 0; idx < m_mapping.length; idx++) {
        LUWColumn[] colMap = m_mapping[idx];
          if (colMap[ICOL].getIdentitySpecifier() != null) {
            if (colMap[XCOL] != null) {
              m_entry.setInputDataFileMissingIDentityValue(false);
            }
            else {
              m_entry.setInputDataFileMissingIDentityValue(true);
            }
          }
      }
    }
  }


  /**
   * @param p_table
   */
  private void issueProblem(LUWTable p_table, LUWColumn p_column, String p_additionalMsg) {
    String message = NLS.bind(IAManager.DataPreservationColumnMappingUtility_MismatchColumnError, new Object[] { p_column.getName(), p_table.getSchema().getName(), p_table.getName() });
    // The extra text is appended after a period and a space to the standard mismatch message.
    m_problems.add(new DataPreservationErrorMarker(m_entry, message + ". " + p_additionalMsg, p_column, "COLUMN_MISMATCH_ERROR"));
  }  
  
  /**
   * @param p_table
   */
  private void issueProblem(LUWTable p_table, LUWColumn p_column) {
    String message = NLS.bind(IAManager.DataPreservationColumnMappingUtility_MismatchColumnError, new Object[] { p_column.getName(), p_table.getSchema().getName(), p_table.getName() });
    m_problems.add(new DataPreservationErrorMarker(m_entry, message, p_column, "COLUMN_MISMATCH_ERROR"));
  }

  
  /**
   * @param p_column
   * @param p_msg
   */
  private void issueProblem(LUWColumn p_column, String p_msg) {
      String message = NLS.bind(IAManager.DataPreservationColumnMappingUtility_ColumnError,  new Object[] { p_column.getName(), p_msg });
      m_problems.add(new DataPreservationErrorMarker(m_entry, message, p_column, "COLUMN_VALUE_ERROR"));
  }

  
  /**
   * @param p_table
   */
  private void issueProblem(LUWTable p_table) {
    String message =NLS.bind(IAManager.DataPreservationColumnMappingUtility_ImportTableError, new Object[] { p_table.getSchema().getName(), p_table.getName() });
    m_problems.add(new DataPreservationErrorMarker(m_entry, message, "IMPORT_TABLE_ERROR"));
  }
  
  /**
   * @param p_datafile
   */
  private void issueProblem(String p_datafile) {
    String message = NLS.bind(IAManager.DataPreservationColumnMappingUtility_ErrorForEntryWithDatafile, new Object[] { p_datafile });
    // This marker is tied only to the entry, not to a column or table.
    m_problems.add(new DataPreservationErrorMarker(m_entry, message, "ERROR"));
  }
  
  /**
   * Need to finish this. This where the extract name is detemined from the load info.
   * For the time being just return null.
   * @return
   */
  private String[] getMappingNames() {
    return null;
  }


  /**
   * Compares the raw column name, unlike the load-command matching that compares delimited names.
   */
  private LUWColumn[] findImport(String p_name, LUWColumn[][] p_mapping) {
    if (p_name != null && p_mapping != null) {
      for (int i=0; i < p_mapping.length; i++) {
        LUWColumn impcol = p_mapping[i][ICOL];
        if (impcol != null && p_name.equals(impcol.getName())) {
          return p_mapping[i];
        }
      }
      return null;
    } else {
      return null;
    }
  }
  
  private LUWColumn[] findImport(LUWColumn p_col, LUWColumn[][] p_mapping) {
    if (p_col != null && p_col.getName()!= null && p_mapping != null) {
      for (int i=0; i < p_mapping.length; i++) {
        LUWColumn impcol = p_mapping[i][ICOL];
        if (impcol != null && p_col.getName().equals(impcol.getName())) {
          return p_mapping[i];
        }
      }
      return null;
    } else {
      return null;
    }
  }

  
  /**
   * 
   * generate SQL command that uses CAST functions on all unmapped columns
   * upon receiving a warning
   */
  public void autoCastExportQuery() {
    DataPreservationEntry entry = m_entry;
    boolean bColMismatch = false;
    if (entry != null && entry.isCustomizable()) {      
      List list = entry.getEntryValidator().getProblems();          
      // check if we have a column mismatch error
      if (list != null && list.size()>0) {
        for (Iterator iter = list.iterator(); iter.hasNext();) {
          Object obj = iter.next();
          // Auto-cast runs only when the entry validator has already reported at least one column
          // type mismatch; otherwise the query becomes SELECT *.
          if (((DataPreservationProblem)obj).getErrorType().equals("COLUMN_MISMATCH_ERROR")) {
            bColMismatch = true;
            break;
          }
        }
      }
      
      String strColumns = "*";
      if (bColMismatch) {        
        boolean bDatatypeMismatch = false;
        String castString = "";
        String funcName = "CAST";
        
        LUWColumn[][] mapColumns = entry.getEntryValidator().getMapping();
        if (mapColumns != null && mapColumns.length > 0) {
          for (int j=0; j < mapColumns.length; j++) {
            LUWColumn[] mapCols = mapColumns[j];
            if (mapCols != null && mapCols.length == 2) {
              LUWColumn expColumn = mapCols[XCOL];
              LUWColumn impColumn = mapCols[ICOL];

              if (expColumn != null && impColumn != null) {
                DataType expDataType = expColumn.getDataType();
                DataType impDataType = impColumn.getDataType();

                // Rows whose types have the same name are written as the plain delimited export
                // column in the else branch below; a null import type name on a differing row
                // throws.
                if (expDataType != null && expDataType.getName()!= null 
                    && impDataType.getName()!= null && 
                    ! expDataType.getName().equals(impDataType.getName())) {
                  // handle the XML data type first 
                  // XML to XML is no cast, allowed
                  // XML to non-XML should be translated to XMLSERIALIZE
                  // non-XML to XML should be translated to XMLPARSE                  
                  if (isXMLDataType(impDataType)) {
                    if (expDataType instanceof CharacterStringDataType &&
                        ((CharacterStringDataType) expDataType).getName().equals("CLOB")) {
                      // A comma is added only when something is already in the list, so rows
                      // skipped earlier do not leave a leading comma.
                      if (j != 0 && !castString.equals("")) {
                        castString = castString + ",";
                      }
                      // non-XML to XML should be translated to XMLPARSE
                      funcName ="XMLPARSE";
                          castString = castString + " " + funcName
                                                  + "(" + " DOCUMENT "
                                                  + ModelPrimitives.delimitedIdentifier(expColumn.getName()) + ")";
                      bDatatypeMismatch = true;
					} else if ((expDataType instanceof BinaryStringDataType) &&
							   (((BinaryStringDataType)expDataType).getName().equals("BLOB"))) {
						if (j != 0 && !castString.equals("")) {
                            castString = castString + ",";
                          }
                          // non-XML to XML should be translated to XMLPARSE
                          funcName ="XMLPARSE";
                          castString = castString + " " + funcName
                                                  + "("+ " DOCUMENT "
                                                  + ModelPrimitives.delimitedIdentifier(expColumn.getName()) + ")";
                          bDatatypeMismatch = true;
					} else {
                      if (j != 0 && !castString.equals("")) {
                        castString = castString + ",";
                      }
                      castString = castString + " " + ModelPrimitives.delimitedIdentifier(expColumn.getName());                        
                    }
                  } else if (isXMLDataType(expDataType)) {
                    if (impDataType instanceof CharacterStringDataType &&
                        impDataType.getName().equals("CLOB")) {
                      if (j != 0 && !castString.equals("")) {
                        castString = castString + ", ";
                      }
                      // XML to non-XML should be translated to XMLSERIALIZE                      
                      funcName ="XMLSERIALIZE";
                          // XMLSERIALIZE needs an explicit result length, for example AS
                          // CLOB(1048576), taken from the import column's declared length.
                          int length = ((CharacterStringDataType)impDataType).getLength();                                     
                          castString = castString + " " + funcName  + "("
                                                  + ModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + impDataType.getName() + "(" + length + ")"
                                                  + ")";
                      bDatatypeMismatch = true;
                    } else if ((impDataType instanceof BinaryStringDataType) &&
                    		   (((BinaryStringDataType)impDataType).getName().equals("BLOB"))) {
                			if (j != 0 && !castString.equals("")) {
                        		castString = castString + ", ";
                      		}
                    		// XML to non-XML should be translated to XMLSERIALIZE                      
                    		funcName ="XMLSERIALIZE";
                    		int length = ((BinaryStringDataType)impDataType).getLength();                                     
                    		castString = castString + " " + funcName  + "("
                                	+ ModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + impDataType.getName() + "(" + length + ")"
                                	+ ")";
                    		bDatatypeMismatch = true;                    	
                    	} else {
                    		if (j != 0 && !castString.equals("")) {
                    			castString = castString + ", ";
                    		}
                    		castString = castString + " " + ModelPrimitives.delimitedIdentifier(expColumn.getName());
                    }
                  } else if (isACharLobColumn(expDataType)) {
                      // character LOB to a non-LOB character type uses the
                      // scalar function of the import type instead of CAST
                      if ((impDataType instanceof CharacterStringDataType) && 
                         !isACharLobColumn(impDataType)) {
                        if (j != 0 && !castString.equals("")) {
                          castString = castString + ", ";
                        }                        
                        // The import type name becomes the function name with spaces turned to
                        // underscores, so a type name with spaces yields one word.
                        funcName = impDataType.getName();
                        funcName = funcName.replace(' ', '_');
                        
                        castString = castString + " " + funcName + "(" + ModelPrimitives.delimitedIdentifier(expColumn.getName()) + ")";
                      } else {
                        if (j != 0 && !castString.equals("")) {
                          castString = castString + ", ";
                        }
                        castString = castString + " " + ModelPrimitives.delimitedIdentifier(expColumn.getName());
                      }
                      bDatatypeMismatch = true;                       
                    } else {
                      if (j != 0 && !castString.equals("")) {
                        castString  = castString + ", ";
                      }
                      funcName = "CAST";
                      int length;
                      bDatatypeMismatch = true;
                      String casttype = impDataType.getName();
                      if (impDataType instanceof UserDefinedType) {
                        UserDefinedType impUDType = (UserDefinedType) impDataType;
                        casttype = ""; 
                        if (impUDType.getSchema() != null) {
                          casttype = ModelPrimitives.delimitedIdentifier(impUDType.getSchema().getName())+".";
                        }
                        casttype = casttype + ModelPrimitives.delimitedIdentifier(impUDType.getName());
                      }
                      if (impDataType instanceof CharacterStringDataType) {
                        // National character targets use the type-named function instead of CAST,
                        // and unlike the other branches no leading space is added.
                        if ((((PredefinedDataType)impDataType).getPrimitiveType().getName().startsWith("NATIONAL_CHARACTER"))) {
                          funcName = impDataType.getName();
                          funcName = funcName.replace(' ', '_');
                          castString = castString + funcName + "(" + ModelPrimitives.delimitedIdentifier(expColumn.getName()) + ")";
                        } else {
                          // All other character targets are cast as CHARACTER with the import
                          // length, for example CHARACTER(20); a length of 0 or less casts to
                          // plain CHARACTER.
                          casttype = CHARACTER;
                          length = ((CharacterStringDataType)impDataType).getLength();
                          if (length > 0) {
                            casttype = casttype +  "(" + length + ")";                          
                          }
                          castString = castString + " " + funcName + "(" + ModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + casttype + ")";
                        }
                      }  else {
                        castString = castString + " " + funcName + "(" + ModelPrimitives.delimitedIdentifier(expColumn.getName()) + " AS " + casttype + ")";
                      }
                    }
                } else {
                  if (j != 0 && !castString.equals("")) {
                    castString = castString + ", ";
                  }
                  castString = castString + " " + ModelPrimitives.delimitedIdentifier(expColumn.getName());
                }
              }              
            }              
          }
        }
        // The built list replaces "*" only if at least one column needed conversion.
        if (bDatatypeMismatch)
          strColumns = castString;
      }

      SQLTablePKey pkey;
      // Internal data preservation reads from the shadow table; otherwise from the source table.
      if (entry.getDataUnloadProvider().isInternalDataPreservation()) {
        pkey = entry.getShadowTablePKey();           
      } else {
        pkey = entry.getSourceTablePKey();  
      }             
      String selectStmt = "SELECT " + strColumns + " FROM " + ModelPrimitives.delimitedIdentifier(pkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(pkey.getName());
      if (m_entry.getDataUnloadProvider().isInternalDataPreservation()) {
       entry.getDataLoadProvider().setSQLQueryClause(selectStmt);
      } 
      entry.getDataUnloadProvider().setSQLQueryClause(selectStmt);
      // The positional method is cleared because the new query sets the export column order
      // itself.
      m_entry.getDataLoadProvider().setMethodByPositionParm(null);

      // Clearing the caches makes the next lookup read the export columns from the rewritten
      // query.
      m_exportColumns = null;  // clear export columns
      m_mapping = null; // clear mapping for force load
      
      // create mapping by position now even if by name is chosen
      // as this might not match with the order returned in database
      boolean oldMapByName = m_mapByName;
      // After a cast the export expressions no longer match import names, so the mapping is
      // rebuilt by position for this one pass and the user's setting is then put back.
      m_mapByName = false;
      handleInvalidExportImportMappings();
      m_mapByName = oldMapByName;

      m_autoCastPerformed = true;
    }
  }

  private boolean isXMLDataType(DataType p_datatype) {
    if (p_datatype instanceof PredefinedDataType &&
        ((PredefinedDataType) p_datatype).getPrimitiveType().getValue() == PrimitiveType.XML_TYPE) {
      return true;
    } 
    return false;
  }
  
  /**
   * @param flag
   */
  public void setMapByName(boolean flag) {
    m_mapByName = flag;
    // Forces getMapping to ignore the load command's positional method once and match again under
    // the new setting.
    m_reCalcMapping = true;   
    
    // before we reset we need to remember castcolumns name values
    // if we had defaultcast before
    boolean hasCastFunctions = m_autoCastPerformed; 
    if (hasCastFunctions) { // IF we had defaultcast, before 
      // The plain query is put back first so the new mapping is built from real column names, not
      // cast expressions.
      defaultCastExportQuery();  // we reset back the original query and mapping
    }
    // reset for the new setting for map by name
    reset();

    if (hasCastFunctions) { // if we had cast query when user toggles the map by name
      autoCastExportQuery(); // to autocorrect the mapping based on the option set in map by name
    }
  }

  /**
   * 
   * generate SQL command that uses all mapped export columns
   * without cast functions, "SELECT *" when none are mapped
   */
   public void defaultCastExportQuery() {
    DataPreservationEntry entry = m_entry;
    DataUnloadCommandProvider provider = entry.getDataUnloadProvider();
    provider.resetSQLQueryClauseToDefault();
    String strColumns = "";    
    LUWColumn[][] mapColumns = entry.getEntryValidator().getMapping();
    if (mapColumns != null && mapColumns.length > 0) {
      for (int j=0; j < mapColumns.length; j++) {
        LUWColumn[] mapCols = mapColumns[j];
        if (mapCols != null && mapCols.length == 2) {
          LUWColumn expColumn = mapCols[XCOL];              
          if (expColumn != null) {
            if (strColumns.length() > 0) {
              strColumns = strColumns+", ";
            }
            // Cast or function wrappers are removed so the query lists the underlying columns;
            // plain names come back delimited.
            strColumns = strColumns + getColumnNameFromExpr (expColumn.getName());
          }
        }
      }
      SQLTablePKey pkey;
      if (m_entry.getDataUnloadProvider().isInternalDataPreservation()) {
        pkey = entry.getShadowTablePKey();            
      } else {
        pkey = entry.getSourceTablePKey(); 
      }

      if (strColumns.trim().equals("")) {
        strColumns = "*";        
      }
      String selectStmt = "SELECT " + strColumns + " FROM " + ModelPrimitives.delimitedIdentifier(pkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(pkey.getName());
      if (m_entry.getDataUnloadProvider().isInternalDataPreservation()) {
        entry.getDataLoadProvider().setSQLQueryClause(selectStmt);
      } 
      entry.getDataUnloadProvider().setSQLQueryClause(selectStmt);
      m_entry.getDataLoadProvider().setMethodByPositionParm(null);

    }
    m_exportColumns = null;
    // Rebuilds the mapping against the uncast column list and validates it again.
    handleInvalidExportImportMappings();
    m_autoCastPerformed = false;
  }
   
  /**
   * Check to see if no import column has been left unmapped.
   * 
   *  @return <code>true</code> if column mapping is complete.
   */
	public boolean isMappingComplete() {
		 // Reads the entry validator's mapping, which may be another instance than this one.
		 LUWColumn[][] mapColumns = m_entry.getEntryValidator().getMapping();
	      if (mapColumns != null && mapColumns.length > 0) {
	        for (int j=0; j < mapColumns.length; j++) {
	          LUWColumn[] mapCols = mapColumns[j];
	          if (mapCols != null && mapCols.length == 2) {
	              LUWColumn expColumn = mapCols[XCOL];              
	              if (expColumn == null) {
	            	  // Any import column without an export column makes the mapping incomplete;
	            	  // an empty mapping counts as complete.
	            	  return false;
	              }
	          }
	        }
	      }
	      return true;
	}
	
	  /**
	   * @param p_column
	   * @return <code>true</code> if the column mapping has a problem marker.
	   */
	  public boolean hasColumnMappingProblem(LUWColumn p_column) {
		for (Iterator it = m_problems.iterator(); it.hasNext();) {
			// Every problem is cast to DataPreservationErrorMarker, so only markers of that class
			// may be stored in m_problems.
			DataPreservationErrorMarker problemMarker = (DataPreservationErrorMarker)it.next();
			LUWColumn impCol = problemMarker.getImpColumnWithMappingProblem();
			// Only the first matching marker counts, and getProblemMessage below likewise returns
			// the message of that first marker.
			if (impCol != null && impCol.equals(p_column)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	   * @param p_column
	   * @return the error message  associated with the problem marker for the column mapping.
	   */
	  public String getProblemMessage(LUWColumn p_column) {
	    for (Iterator it = m_problems.iterator(); it.hasNext();) {
	      DataPreservationErrorMarker problemMarker = (DataPreservationErrorMarker)it.next();
	      LUWColumn impCol = problemMarker.getImpColumnWithMappingProblem();
	      if (impCol != null && impCol.equals(p_column)) {
	        return problemMarker.getError();
	      }
	    }
	    return null;
	  }
	public boolean hasCastError() {
	      for (Iterator iterator = m_problems.iterator(); iterator.hasNext();) {
	        DataPreservationProblem problem = (DataPreservationProblem) iterator.next();             
	        if (problem.getErrorType().equals("COLUMN_MISMATCH_ERROR")) {             
	          return true;
	        }
	    }
		return false;
	}
  
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
