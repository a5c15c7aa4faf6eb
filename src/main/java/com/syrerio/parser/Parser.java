/*
 * Converts a comma-separated list of definition files into SQL text. Each .cdf becomes its own
 * .sqi file, while .gdf, .bsdf, .bssdf and .bmdf files add insert statements or filled-in template
 * text to one shared gem_lobN.sql file. A .gdf writes to an existing component .sqi instead when
 * that file is present. main parses the arguments, splits tlib_lob.template into numbered pieces,
 * picks the SQL file name and then dispatches on each file's extension; every definition file goes
 * through read, then readMif, then convertAMPAmpToAMPTopLevel. Because .gdf output depends on
 * whether a .sqi already exists, the order of names in xdf matters.
 */
package com.syrerio.parser;

import com.syrerio.amse.amp.AMPAmp;
import com.syrerio.amse.amp.AMPApplication;
import com.syrerio.amse.amp.AMPBusSyst;
import com.syrerio.amse.amp.AMPBusSystMap;
import com.syrerio.amse.amp.AMPBusSystSubsys;
import com.syrerio.amse.amp.AMPBusSystSubsysComp;
import com.syrerio.amse.amp.AMPComponent;
import com.syrerio.amse.amp.AMPComposedOf;
import com.syrerio.amse.amp.AMPItem;
import com.syrerio.amse.amp.AMPMgmtToolExtension;
import com.syrerio.amse.amp.AMPMultiParentCompBase;
import com.syrerio.amse.amp.AMPTopLevel;
import com.syrerio.amse.ams.mif.AmsBlockSignature;
import com.syrerio.amse.ams.mif.FileImporterNotFoundException;
import com.syrerio.amse.ams.mif.adfRead;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Parser {


   /**
    * Returns the first AMPTopLevel item of the import, detached so that it is removed from top and
    * loses its parent links. If any item of any kind follows it in the enumeration, the import is
    * rejected with a printed error and null. If no item is an AMPTopLevel, null is returned as
    * well. Items that come before the first AMPTopLevel are skipped without affecting the result.
    */
   public static AMPTopLevel convertAMPAmpToAMPTopLevel(AMPAmp top)
   {
      AMPTopLevel ompComp = null;
      Enumeration e = top.getItems();
      AMPItem tmp;
      while(e.hasMoreElements()) {
         tmp = (AMPItem)e.nextElement();
         if (tmp instanceof AMPTopLevel) {
            ompComp = (AMPTopLevel)tmp;
            if(e.hasMoreElements()){
               System.out.println("ERROR: too much information in the import file - one component only");
               return null;
            }else{
               break;
            }
         }else{
            continue;
         }
      }
      if(ompComp != null){
         top.removeItem(ompComp);
         // Multi-parent components can hold several parents, so they need removeAllParents; for
         // every other component, clearing the single parent link is enough.
         if(ompComp instanceof AMPMultiParentCompBase)
            ((AMPMultiParentCompBase)ompComp).removeAllParents();
         else
            ompComp.setParent(null);
      }
      return ompComp;
   }

   public static void main(String[] args){
    File f = null;
    FileWriter sql_fw = null;
    try{
       ArgsParser ap = new ArgsParser(args);
       String xdf = ap.getArgNamed("xdf");
       String tll = ap.getArgNamed("tll");
       String output_dir = ap.getArgNamed("output_dir");
       String templates_dir = ap.getArgNamed("templates_dir");
       // xdf is the only required argument; tll, output_dir and templates_dir may be absent, and
       // each later use checks them for null or blank first.
       if(xdf == null || xdf.trim().length() < 1){
          System.out.println("Must atleast specify one xdf file (in format xdf=test.cdf,test2.gdf)");
          return;
       }
       
       if(templates_dir != null && templates_dir.trim().length() > 0){
          File tmpl_dir = new File(templates_dir);
          if(!tmpl_dir.isDirectory()){
             System.out.println("The templates directory specified ("+tmpl_dir.getName()+
                                ") does not exist");
             return;
          }
       }
       
       if(output_dir != null && output_dir.trim().length() > 0){
          File out_dir = new File(output_dir);
          if(!out_dir.isDirectory()){
             System.out.println("The output directory specified ("+out_dir.getName()+
                                ") does not exist");
             return;
          }
       }

       StringTokenizer tokens = new StringTokenizer(xdf,",");
       String memberFilterTemplate = "";

       Vector templates = null;
       if(templates == null){
          templates = new Vector();
          String line = null;
          StringBuffer buffer = new StringBuffer();
          BufferedReader br = null;
          if(templates_dir != null && templates_dir.trim().length() > 0){
             br = new BufferedReader(new FileReader(templates_dir+"/tlib_lob.template"));
          }else{
             br = new BufferedReader(new FileReader("tlib_lob.template"));
          }
             
          // The template file is cut at each line that is exactly "##GEMSeparator##"; separator
          // lines are dropped and every other line keeps a trailing newline. A file "A, sep, B,
          // sep, C, sep, D" gives four pieces. Piece 0 is the .gdf member text and piece 1 is
          // written once at the top of the SQL file. Piece 2 is the per-condition .bmdf filter and
          // piece 3 is the .bmdf body. The last buffer is always added, so the vector holds at
          // least one piece.
          while( (line = br.readLine()) != null){
             if(line.equals("##GEMSeparator##")){
                templates.addElement(buffer.toString());
                buffer = new StringBuffer();
             }else{
                buffer.append(line+"\n");
             }
          }
          templates.addElement(buffer.toString());
          br.close();
       }

       // Picks the first of gem_lob0.sql to gem_lob999.sql that does not exist yet; if all 1000
       // exist, the loop ends with f on gem_lob999.sql and the FileWriter below truncates it.
       for( int check = 0; check < 1000; check++ ){
          if(output_dir != null && output_dir.trim().length() > 0){
             f = new File(output_dir,"gem_lob"+check+".sql");
          }else{
             f = new File("gem_lob"+check+".sql");
          }
          if(!f.exists()){
             break;
          }
       }
       // Only the .gdf case without a matching .sqi and the .bsdf, .bssdf and .bmdf branches set
       // this; a run of .cdf files alone leaves the SQL file holding just the header piece, so it
       // is deleted at the end.
       boolean sql_file_needed = false;
       sql_fw = new FileWriter(f);
       if (templates.size() > 1)
          sql_fw.write(((String)templates.elementAt(1)));
       while(tokens.hasMoreTokens()){
          String file_name = tokens.nextToken().trim();
          File test_f = new File(file_name);
          if(!test_f.exists()){
             System.out.println("The xdf file ("+test_f.getName()+
                                ") does not exist, so did not process it");
             continue;
          }
          
          if(file_name.endsWith(".cdf")){

             Hashtable subst_table = new Hashtable();

             // The .cdf's folder goes into the substitution table that loadTLLs and writeAsSqi
             // receive; a bare file name has no parent, so "." is used.
             File cdfbase_f = new File(file_name);
             if(cdfbase_f.getParent()==null)
                subst_table.put("CDF_directory",".");
             else
                subst_table.put("CDF_directory",cdfbase_f.getParent());

             TLLWrapper wrap = null;
             // TLLs are loaded only when tll is given, and loadTLLs gets the same subst_table that
             // writeAsSqi reads afterwards.
             if(tll != null && tll.trim().length() > 0){
                wrap = new TLLWrapper(tll);
                if(templates_dir != null && templates_dir.trim().length() > 0)
                   wrap.setTemplateDir(templates_dir);
                wrap.loadTLLs(subst_table);
             }

             AMPTopLevel ampObject = read(file_name, 1); //CDF         
             CDFWrapper wrapper = new CDFWrapper((AMPComponent)ampObject);
             // The .sqi name joins manufacturer, name and version and turns dots and spaces into
             // underscores: "Acme", "Net Mon", "2.1" gives "AcmeNet_Mon2_1.sqi". The .gdf branch
             // builds the same kind of name from each AMPComposedOf, which is how it finds this
             // file.
             String name = (wrapper.getManufacturer()+wrapper.getName()+
                                      wrapper.getVersion()).replace('.','_').replace(' ','_');
             
             String compFileName = name+".sqi";
             FileWriter fw = null;
             if(output_dir != null && output_dir.trim().length() > 0){
                wrapper.setOutputDir(output_dir);
                File compFile = new File(output_dir,compFileName);
                fw = new FileWriter(compFile);
             }else{
                fw = new FileWriter(compFileName);
             }

             if(templates_dir != null && templates_dir.trim().length() > 0)
                wrapper.setTemplateDir(templates_dir);
             fw.write(wrapper.writeAsSqi(subst_table));
             fw.flush();
             fw.close();
          
          }else if(file_name.endsWith(".gdf")){ //one gdf can add to multiple sqi files
             
             Hashtable subst_table = new Hashtable();
             
             AMPApplication ampObject = (AMPApplication)read(file_name, 2); //GDF
             // quoteSql returns null for a null value, and Hashtable rejects null values with a
             // NullPointerException, so a missing name or version ends the run through main's
             // catch.
             subst_table.put("GDFname",quoteSql(ampObject.getName()));
             subst_table.put("GDFmajorVer",quoteSql(ampObject.getMajorVersion()));
             subst_table.put("GDFminorVer",quoteSql(ampObject.getMinorVersion()));
             subst_table.put("GDFrev",quoteSql(ampObject.getRevision()));
             if(templates.size()>0){
                memberFilterTemplate = ((String)templates.elementAt(0));
             }
             
             // One .gdf lists several composed-of components; the GDF keys stay fixed while the SC
             // and TLSCver keys are overwritten for each component before piece 0 is filled in.
             Enumeration e = ampObject.getListItems(new AMPComposedOf());

             while(e.hasMoreElements()){
                AMPComposedOf comp = (AMPComposedOf) e.nextElement();
                subst_table.put("SCman",quoteSql(comp.getManufacturer()));
                subst_table.put("SCname",quoteSql(comp.getName()));
                subst_table.put("SCver",quoteSql(BaseDF.rmTrailDot(comp.getVersion())));
                String tmp_version = comp.getVersion();

                //move trailing non-digit characters behind a separating '.'
                String other = "";
                // Characters at the end of the version that BaseDF.isInt rejects are moved behind
                // an added dot; if isInt rejects 'b', "3.1b" becomes "3.1.b".
                while(tmp_version.length() > 0 && !BaseDF.isInt(tmp_version.charAt(tmp_version.length()-1))){
                   other = tmp_version.charAt(tmp_version.length()-1)+other;
                   tmp_version = tmp_version.substring(0,tmp_version.length()-1);
                }
                if(!other.equals("")){
                   tmp_version = tmp_version+"."+other;
                }
                StringTokenizer ver_tokens = new StringTokenizer(tmp_version,".");
                // A version of exactly two dot-separated parts gets a trailing dot, so "3.1" gives
                // TLSCver "3.1." while "3.1.b" and "3" are kept as they are.
                if(ver_tokens.countTokens()==2 && !tmp_version.endsWith(".")){
                   subst_table.put("TLSCver",quoteSql(tmp_version+"."));
                }else{
                   subst_table.put("TLSCver",quoteSql(tmp_version));
                }

                File gdfFile = null;
                if(output_dir != null && output_dir.trim().length() > 0){
                   gdfFile = new File(output_dir,(comp.getManufacturer()+
                                   comp.getName()+comp.getVersion()).
                                   replace('.','_').replace(' ','_')+".sqi");
                }else{
                   gdfFile = new File((comp.getManufacturer()+
                                   comp.getName()+comp.getVersion()).
                                   replace('.','_').replace(' ','_')+".sqi");
                }
                // When this component's .sqi already exists, for example from a .cdf listed
                // earlier in xdf, the member text is appended to it; otherwise it goes into the
                // shared SQL file, which then must be kept.
                if(gdfFile.exists()){
                   FileWriter fw = new FileWriter(gdfFile.getAbsolutePath(),true);
                   fw.write(EnhancedStringBuffer.substitute(memberFilterTemplate,subst_table));
                   fw.flush();
                   fw.close();
                }else{
                   sql_file_needed = true;
                   sql_fw.write(EnhancedStringBuffer.substitute(memberFilterTemplate,subst_table));
                }
             }
          }else if(file_name.endsWith(".bsdf")){
             sql_file_needed = true;
             AMPBusSyst ampObject = (AMPBusSyst)read(file_name, 3); //BSDF
             boolean LOBC = true;
             String lobname = ampObject.getManufacturer()+" "+
                ampObject.getName()+" "+ampObject.getVersion();
             // Values pass through quoteSql before being placed between single quotes, so a
             // triplet "O'Brien Net 2.0" is written as 'O''Brien Net 2.0'.
             sql_fw.write("insert into GEM_LOBLookup values (0, '"+quoteSql(lobname)+"', '"+quoteSql(lobname)+"', 1, 'LOBC')\n");
             // The lookup row above is written in every case; LOBC turns false at the first
             // Instrumentation_Type extension whose value is "A" or "M", and the search stops
             // there.
             Enumeration e = ampObject.getListItems(new AMPMgmtToolExtension());
             while(e != null && e.hasMoreElements()){
                AMPMgmtToolExtension me = (AMPMgmtToolExtension)e.nextElement();
                if(me.getVariableName().equals("Instrumentation_Type")){
                   String value = me.getValue();
                   if(value.equals("A") || value.equals("M")){
                      LOBC = false;
                      break;
                   }
                }
             }
             if(!LOBC){ //Instrumentation_Type A or M: record the composed components in GEM_LOB_BCDF
                e = ampObject.getListItems(new AMPComposedOf());
                while(e.hasMoreElements()){
                   AMPComposedOf curr = (AMPComposedOf) e.nextElement();
                   sql_fw.write("insert into GEM_LOB_BCDF values ('"+
                                quoteSql(curr.getManufacturer()+curr.getName()+curr.getVersion())+
                                "', '"+quoteSql(lobname)+"')\n");
                }
             }

          }else if(file_name.endsWith(".bssdf")){
             sql_file_needed = true;
             AMPBusSystSubsys bmf = (AMPBusSystSubsys)read(file_name, 5); //BSSDF

             // A subsystem is looked up under its parent's triplet plus its own name, with 0 and
             // the parent triplet where a .bsdf row has 1 and 'LOBC'. Each subsystem component
             // then gets a GEM_LOB_BCDF row against that full name.
             String bmf_lobname = bmf.getParentManufacturer()+" "+bmf.getParentName()+" "+
                                    bmf.getParentVersion();
             sql_fw.write("insert into GEM_LOBLookup values (0, '"+quoteSql(bmf_lobname+" "+bmf.getName())+
                          "', '"+quoteSql(bmf_lobname+" "+bmf.getName())+"', 0, '"+quoteSql(bmf_lobname)+"')\n");

             Enumeration e = bmf.getListItems(new AMPBusSystSubsysComp());
             while(e.hasMoreElements()){
                AMPBusSystSubsysComp curr = (AMPBusSystSubsysComp) e.nextElement();
                sql_fw.write("insert into GEM_LOB_BCDF values ('"+
                             quoteSql(curr.getManufacturer()+curr.getName()+curr.getVersion())+
                             "', '"+quoteSql(bmf_lobname+" "+bmf.getName())+"')\n");
             }

          }else if(file_name.endsWith(".bmdf")){
             sql_file_needed = true;
             Vector membershipCond = new Vector();
             String membershipTest = null;
             StringBuffer filter_buffer = null;
             Hashtable subst_table = new Hashtable();
             
             AMPTopLevel ampObject = read(file_name, 6); //BMDF

             subst_table.put("BCDFTriplet",
                             quoteSql(((AMPBusSystMap)ampObject).getParentManufacturer()+
                             ((AMPBusSystMap)ampObject).getParentName()+
                             ((AMPBusSystMap)ampObject).getParentVersion()));
             subst_table.put("SCman",quoteSql(((AMPBusSystMap)ampObject).getSoftwareComponentManufacturer()));
             subst_table.put("SCname",quoteSql(((AMPBusSystMap)ampObject).getSoftwareComponentName()));
             subst_table.put("SCver",quoteSql(BaseDF.rmTrailDot(((AMPBusSystMap)ampObject).getSoftwareComponentVersion())));
             
             // Parentheses in each condition become spaces so that the comma split below works on
             // plain tokens. Conditions keep their enumeration order, and only the last
             // InstanceMembershipTest found is kept.
             Enumeration ex = ampObject.getListItems(new AMPMgmtToolExtension());
             while(ex.hasMoreElements()){
                AMPMgmtToolExtension bme = (AMPMgmtToolExtension)ex.nextElement();
                if(bme.getVariableName().equals("InstanceMembershipCondition")){
                   membershipCond.addElement(bme.getValue().replace('(',' ').replace(')',' '));
                }else if(bme.getVariableName().equals("InstanceMembershipTest")){
                   membershipTest = bme.getValue().trim();
                }
             }
             // If the template file has fewer than three pieces, memberFilterTemplate keeps the
             // value an earlier .gdf or .bmdf left in it, or the initial empty string.
             if(templates.size()>2){
                memberFilterTemplate = ((String)templates.elementAt(2));
             }
             //default member filter, replaced below when usable membership conditions exist
             subst_table.put("memberFilters",
                             EnhancedStringBuffer.substitute("  --insert into GEM_InstFiltering (cid, LOBKey) values (@cid, @lob+'~SCman~~SCname~~SCver~')\n"+
                             "  insert into GEM_InstFiltering (cid, LOBKey) select @cid, b.LOBName+'~SCman~~SCname~~SCver~'\n"+
                             "    from GEM_LOB_BCDF b where b.BCDFTriplet='~BCDFTriplet~'\n"+
                             "      and b.LOBName+'~SCman~~SCname~~SCver~' not in (select LOBKey from GEM_InstFiltering where cid=@cid)",
                                                             subst_table));
             // Filters are built only when there is at least one condition and a test string. Each
             // condition is split on commas into at most four tokens, and each trimmed token loses
             // its first and last character. So 'x', '%name%', 'LIKE', 'a*' gives memExpr %name%,
             // memOpt LIKE and memPattern a*. A token shorter than two characters makes substring
             // throw.
             if(membershipCond.size() != 0 && membershipTest != null){
                String[] tokenized = new String[4];
                StringTokenizer aTok = null;
                filter_buffer = new StringBuffer();
                for(int i=0;i<membershipCond.size();i++){
                   aTok = new StringTokenizer(((String)membershipCond.elementAt(i)),",");
                   for(int j=0;j<4 && aTok.hasMoreTokens();j++){
                      String sIn = (aTok.nextToken()).trim();
                      tokenized[j] = sIn.substring(1,sIn.length()-1); //unquote
                   }
                   //only expressions enclosed in '%' are used as filters
                   if(!BaseDF.format(tokenized[1],' ').startsWith("%") || !tokenized[1].endsWith("%")){
                      continue;
                   }else{
                      subst_table.put("memExpr",tokenized[1]);
                      subst_table.put("memOpt",tokenized[2]);
                      subst_table.put("memPattern",tokenized[3]);
                      // The test string holds one character per condition position, and i counts
                      // all conditions, skipped ones included. A test "AO" gives 'A' to the first
                      // condition and 'O' to the second; a test shorter than the condition list
                      // throws here.
                      subst_table.put("memTest",membershipTest.substring(i,i+1));
                      filter_buffer.append(EnhancedStringBuffer.substitute(memberFilterTemplate,subst_table));
                   }
                }
                if(filter_buffer.length()>0)
                   subst_table.put("memberFilters",filter_buffer.toString());
             }
             // The text written for each .bmdf file is piece 3 filled from subst_table,
             // memberFilters included.
             if(templates.size()>3){
                memberFilterTemplate = ((String)templates.elementAt(3));
             }

             sql_fw.write(EnhancedStringBuffer.substitute(memberFilterTemplate,subst_table));
          }
       } //end while tokens

       sql_fw.flush();
       sql_fw.close();
       
       // When no branch wrote past the header, the file is deleted after closing so that no
       // header-only SQL file is left behind.
       if(!sql_file_needed){
          f.delete();
       }
       // Success ends the JVM with status 0. After an exception the partly written sql file is
       // closed and deleted, the trace is printed and the JVM ends with status 1.
       System.exit(0);
       return;
    }catch(Exception e){
       // Closing first lets the delete below work on systems that keep open files from being
       // deleted.
       try{
          if(sql_fw != null)
             sql_fw.close();
       }catch(IOException closeError){
          // the first error is the one reported
       }
       if(f != null)
          f.delete();
       e.printStackTrace(System.out);
       System.exit(1);
    }
   }

    /**
     * Throws when the file cannot be opened, read or parsed.
     */
    public static AMPTopLevel read(String filename, int format_type) throws IOException {
        // Fills a buffer sized by available() and parses from an in-memory stream. main passes
        // format_type 1 for .cdf, 2 for .gdf, 3 for .bsdf, 5 for .bssdf and 6 for .bmdf.
        FileInputStream fileInputStream;
        AMPTopLevel ampObject = null;
        fileInputStream = new FileInputStream(filename);
        byte[] cdf = new byte[fileInputStream.available()];
        fileInputStream.read(cdf);
        fileInputStream.close();
        ByteArrayInputStream bos = new ByteArrayInputStream(cdf);
        ampObject = readMif(bos, format_type);
        bos.close();
        return ampObject;
    }

    /**
     * Doubles each single quote so that the value can sit inside a SQL string literal: "it's"
     * becomes "it''s". Other characters are copied unchanged, and null comes back as null.
     */
    private static String quoteSql(String value) {
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns null when adfRead has no importer for the signature built from format_type;
     * otherwise the result is whatever convertAMPAmpToAMPTopLevel extracts, which can also be
     * null.
     */
    public static AMPTopLevel readMif(InputStream in, int format_type) {
        AmsBlockSignature ivSig = new AmsBlockSignature(20, format_type);
        AMPAmp ivTop = null;

        try {
            ivTop = adfRead.importFile(in, ivSig, null);
        } catch (FileImporterNotFoundException ex) {
            return null;
        }
        return convertAMPAmpToAMPTopLevel(ivTop);
    }
}
