/*
 * Turns task library (TLL) files into generated text by filling plain-text templates with values
 * from Hashtables. loadTLLs walks a comma-separated list of TLL files. For each hardcoded
 * enumerated argument it stores an expanded tll.template fragment and a '#'-joined value list in
 * the caller's table. writeAsSqi reads one TLL file and writes a .sqi file holding the include
 * lines of sc.template, then each task's text from writeArgsAsSqi and writeTaskAsSqi, then the
 * menu section. Templates are read once into static fields that every instance shares, and one
 * Hashtable carries values from each step to the next.
 */
package com.syrerio.parser;

import com.syrerio.tma.tll.ArgLayout;
import com.syrerio.tma.tll.Argument;
import com.syrerio.tma.tll.Task;
import com.syrerio.tma.tll.TaskLibraryTLL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TLLWrapper {
    /**
     * loadTLLs reads this as a comma-separated list, but writeAsSqi opens it as a single file
     * path.
     */
    private String tllfiles = null;
    private String outdir;
  
    /**
     * The sections of tll.template, split on separator lines: 0 is expanded once per argument, 1
     * once per enum value and 2 closes the argument. It is static, so the first load serves every
     * instance until the JVM exits.
     */
    private static Vector templV = null;
    private static String taskargs_templ = null;
  private static String task_templ1 = null;
  private static String task_templ2 = null;
  private static String menu_templ = null;
  private static String incl_templ = null;
  /**
   * Static, so setTemplateDir on any instance changes where every later template load looks;
   * templates already cached are not read again.
   */
  private static String templ_dir = null;

  public TLLWrapper() {
      this.outdir = null; 
  }

    public TLLWrapper(String dirorfilelist) {
      this.tllfiles = dirorfilelist;
        this.outdir = null; 
    }

  public void loadTLLs(String tllfilelist, Hashtable gemvar_table)
  {
      this.tllfiles = tllfilelist;
      loadTLLs(gemvar_table);
  }

    public void loadTLLs(Hashtable gemvar_table)
    {
      try 
      {
        // With no list set, nothing is loaded and gemvar_table is left untouched.
        if (tllfiles == null)
        {
          System.out.println("No TLL files specified.");
          return;
        }
        
         if(templV == null) 
         { 
          // Kept only once the whole file is read, so a failed read is tried again next time.
          Vector loaded = new Vector(); 
          StringBuffer sbfr2 = new StringBuffer(); 
          BufferedReader rdr2 = null;
                // A blank directory falls back to the working directory.
                if((templ_dir != null)&&(templ_dir.trim().length() > 0))
                rdr2 = new BufferedReader(new FileReader(templ_dir + "/" + "tll.template"));
                else
          rdr2 = new BufferedReader(new FileReader(  "tll.template"));
          String line2 = "";
          while ( (line2 = rdr2.readLine()) != null )
          {
            // Separator lines themselves are dropped, so a file with two separators yields three
            // sections and the text after the last separator becomes the final one.
            if (!line2.equals("##GEMSeparator##"))
              sbfr2.append(line2 + "\n");
            else
            {
              loaded.addElement(sbfr2.toString());
              sbfr2 = new StringBuffer();
            }
          }
          loaded.addElement(sbfr2.toString());
          rdr2.close();
          templV = loaded;
        } 
        										
        StringTokenizer tllnizer = new StringTokenizer(tllfiles,",");
                // These are declared outside the loop, so values taken from a backtick entry still
                // apply to the table prefix of later entries in the same list.
                String apmSpace = null;
                String apmPath = null;
                String apmProduct = null;
        
        while (tllnizer.hasMoreTokens())
        {
          // Fewer than three template sections ends the whole call, because indices 0 to 2 are
          // read below.
          if(templV.size() <= 2)
          return;
          Hashtable ht2 = new Hashtable();
          String out = tllnizer.nextToken().trim();
                  // An entry written as space`path`product`file sets the three prefix parts. Any
                  // tokens after the third are joined without backticks to form the path.
                  // StringTokenizer skips empty tokens, so "a``b`c" counts as three and ends the
                  // call.
                  if(out.indexOf("`") != -1)
                  {
              StringTokenizer tickTok = new StringTokenizer(out,"`");
                      if(tickTok.countTokens() < 4)
                  return;
              apmSpace = tickTok.nextToken();
              apmPath = tickTok.nextToken();
              apmProduct = tickTok.nextToken();
              StringBuffer sb = new StringBuffer();
                      while(tickTok.hasMoreTokens())
                   sb.append(tickTok.nextToken());
              out = sb.toString(); 
            }
          File f = new File(out);
          
          if (!f.exists())
          {
            System.out.println("The tll file (" + f.getName() +
              ") does not exist, so did not process it");
            continue;
          }
          TaskLibraryTLL tll = new TaskLibraryTLL(out);
          Task[] tasks = tll.getTasks();
                  String tablePrefix="";
                  // For a library named APM_Net this gives "TLL_Net"; for Net it gives "TLL_Net"
                  // too.
                  if(tll.getName().startsWith("APM_")) 
                  tablePrefix="TLL" + tll.getName().substring(3);
                  else
                  tablePrefix="TLL_" + tll.getName();
                  // All three backtick parts, when present, replace the name-based prefix.
                  if(apmSpace != null && apmPath != null && apmProduct != null)
                  tablePrefix="TLL_" + apmSpace + "_" + apmPath + "_" + apmProduct; 
              
          for (int i=0; tasks != null && i < tasks.length; i++)
          {
            Task t = tasks[i];
	    		
	    // ht2 is reused for every task and argument, so keys such as enumLabel keep their last
	    // value until overwritten.
	    ht2.put("taskName",t.getLabel());
                  
            Argument[] args = t.getArguments();
            
            for (int j=0; args != null && j < args.length; j++)
            {
                          StringBuffer whereClause = new StringBuffer();  
                          StringBuffer allValues = new StringBuffer();  
              			
              Argument arg = args[j];
              // Argument names are 1-based: the first argument is arg1.
              ht2.put("argName","arg" + (j + 1));              
              ht2.put("argLabel",arg.getLabel());
              whereClause.append(EnhancedStringBuffer.substitute((String)templV.elementAt(0),ht2));			
    								
              ArgLayout layout = arg.getLayout();
                        // Arguments whose layout presentation is TEXT add nothing to gemvar_table.
                        // Only SOURCE_HARDCODED contributes per-value rows.
                        if (layout != null && layout.getPresentation() != ArgLayout.TEXT)
              {
                                if (layout.getSource() == ArgLayout.SOURCE_HARDCODED)
                  {  
                            String[] values = layout.getValues();
                            
                            for (int ind = 0; values != null && ind < values.length; ind++)
                            {
                              ht2.put("enumLabel", BaseDF.format(values[ind],'_'));              
                              ht2.put("enumValue",BaseDF.replace(values[ind],'\'',"''"));              
                              ht2.put("enumNumber",String.valueOf(ind + 1));              
                              whereClause.append(EnhancedStringBuffer.substitute((String)templV.elementAt(1),ht2));			
                            // Values are joined with a trailing '#', so {"Up","Down"} gives
                            // "Up#Down#".
                            allValues.append(values[ind] + "#");
                              }
                            } 
                            
                    // The closing section is appended even when the source is not hardcoded, so
                    // whereClause can still hold text.
                    whereClause.append(EnhancedStringBuffer.substitute((String)templV.elementAt(2),ht2));			
                    // The entry is stored only when the expanded text contains ENUM_VALUE. For
                    // prefix TLL_Net, task Restart and the second argument, the keys are
                    // "TLL_NetRestartarg2" and "TLL_NetRestartarg2_enumlist".
                    if(whereClause.toString().indexOf("ENUM_VALUE") != -1)
                    {
                    gemvar_table.put(tablePrefix + t.getLabel() + "arg" + (j+1), whereClause.toString());
					gemvar_table.put(tablePrefix + t.getLabel() + "arg" + (j+1)+"_enumlist", allValues.toString());
				} 
              }										
            }	
          }	
        }		
      }
      catch (Exception e)
      {
        // Errors are only printed, so the caller gets a normal return and whatever entries were
        // stored before the failure.
        e.printStackTrace(System.out);
      }
    }

    public static void main(String[] args)
    {
      ArgsParser arg_parsr = new ArgsParser(args);
      
      // Named arguments: tasklib, tll, product, version, output_dir and templates_dir; only tll is
      // required.
      String tllfile = arg_parsr.getArgNamed("tasklib");
      String tll = arg_parsr.getArgNamed("tll");
        String apmProduct = arg_parsr.getArgNamed("product");
      String apmVersion = arg_parsr.getArgNamed("version");
      String tll_dir = arg_parsr.getArgNamed("output_dir");
      String templ_dir = arg_parsr.getArgNamed("templates_dir");
      
      if (tll == null || tll.trim().length() < 1)
      {
        System.out.println("Must specify tll filename (in format tll=test.tll)");
        return;
      }
      try
      {
        File f = new File(tll);
        
        if (!f.exists())
        {
          System.out.println("The tll file (" + f.getName() +
            ") does not exist, so did not process it");
          return;
        }
                  // A blank output_dir is ignored, and the .sqi file then goes to the working
                  // directory.
                  if((tll_dir != null)&&(tll_dir.trim().length() > 0))
                  {
       File dir_check = new File(tll_dir);
                if(!dir_check.isDirectory())
                {
                       System.out.println("The output directory specified (" + 
                       dir_check.getName() + ") does not exist");
                       return;
                }
            }
            if((templ_dir != null)&&(templ_dir.trim().length() > 0))
            {
               File dir_check = new File(templ_dir);
               if(!dir_check.isDirectory())
               {
                  System.out.println("The templates directory specified (" + 
                  dir_check.getName() + ") does not exist");
                  return;
               }
            }
        Hashtable ht = new Hashtable();
        // Without tasklib, the literal "{task_lib}" is put under altTasklibname for the templates.
        if(tllfile != null && tllfile.trim().length() != 0)
        ht.put("altTasklibname", tllfile);
								else
								ht.put("altTasklibname", "{task_lib}");								
                          // The product and version header lines are written only when both values
                          // are non-blank.
                          if(apmProduct != null && apmVersion != null)
                  if(apmProduct.trim().length() > 0 && apmVersion.trim().length() > 0)
                         {
              ht.put("SC_product", apmProduct);
              ht.put("SC_version", apmVersion);
                   }
        TLLWrapper wrap = new TLLWrapper(tll);
								if(tll_dir != null && tll_dir.trim().length() > 0)
                                  wrap.setOutputDir(tll_dir);
                          if(templ_dir != null && templ_dir.trim().length() > 0)
                          wrap.setTemplateDir(templ_dir);
        wrap.writeAsSqi(ht);
        // writeAsSqi passes its errors on, so an error ends here with status 1.
        System.exit(0);
      }
      catch (Exception e)
      {
        e.printStackTrace(System.out);
        System.exit(1);
      }
    }
	
    /**
     * Null leaves writeAsSqi writing to the working directory.
     */
    public void setOutputDir(String outdirx)
    {
	  this.outdir = outdirx;
    }
    public void setTemplateDir(String template_dir)
    {
	  TLLWrapper.templ_dir = template_dir;
    }
	
    /**
     * Fills ht_out for one task: mparm, mparmdesc, eTaskArgName, TaskArgs0 onward, EnumList and
     * UnEnumList. It expects mname to be set already. taskargs.template is split on backticks into
     * sections; sections 2 and 3 are collected for every argument, section 0 for every argument,
     * and section 1 only for hardcoded enum arguments.
     */
    public void writeArgsAsSqi(Argument[] args, Hashtable ht_out) throws IOException
    {    
      StringBuffer[] all_mtaskargs = null;
    
    Hashtable ht2 = null;
    StringBuffer enumListSelect = new StringBuffer();  
    StringBuffer enumListDeselect = new StringBuffer();  
    
    // args must not be null.
    for (int i=0; i < args.length; i++)
        {
        Argument arg = args[i];
    
    //***********************************************************************
    // Make up the mparm (TEC event parameter) from the argument position.
    //***************************************************************************
    
    ht_out.put("mparm", "arg" + (i+1));
          ht_out.put("mparmdesc", BaseDF.format(arg.getLabel(),' '));
   
    
        ht_out.put("GEMTaskArgs", "`");
        // This fills the mname and mparm placeholders, so task Restart and argument arg1 give the
        // name for the Restart task's first argument.
        ht_out.put("eTaskArgName", EnhancedStringBuffer.substitute("~mname~~mparm~",ht_out)); 
		  
		  // Cached statically after the first read and never read again.
		  if(taskargs_templ == null)
          {		  
	        BufferedReader eval = null;
			
			if((templ_dir != null)&&(templ_dir.trim().length() > 0))
			eval = new BufferedReader(new FileReader(templ_dir + "/" + "taskargs.template"));
			else
			eval = new BufferedReader(new FileReader("taskargs.template"));
				
            StringBuffer templSbfr = new StringBuffer();
			String bfrVal = null;
			
            while((bfrVal = eval.readLine()) != null)
              templSbfr.append(bfrVal + "\n");
  
            eval.close();
			taskargs_templ = templSbfr.toString();
		  }

			
			String bufval = null;			

			bufval = EnhancedStringBuffer.substitute(taskargs_templ,ht_out);

			// StringTokenizer drops empty sections, so two adjacent backticks in the expanded
			// template shift every later section index down by one.
			StringTokenizer stEvalV = new StringTokenizer(bufval,(String)ht_out.get("GEMTaskArgs"));
            Vector evalV = new Vector();

			while(stEvalV.hasMoreTokens())
			evalV.addElement(stEvalV.nextElement());

			// The array is sized from the first argument's section count, and indices 0 to 3 are
			// used below, so taskargs.template must yield at least four sections. Otherwise the
			// first argument fails and the error goes to the caller.
			if(all_mtaskargs == null)
			{
			  all_mtaskargs = new StringBuffer[evalV.size()];
			  for (int x=0; x < all_mtaskargs.length; x++)
				all_mtaskargs[x] = new StringBuffer();
			}

			all_mtaskargs[2].append((String)evalV.elementAt(2));
			all_mtaskargs[3].append((String)evalV.elementAt(3));

            ArgLayout layout = arg.getLayout();
            
            // Unlike loadTLLs, this does not check for a null layout, so every argument needs one.
            if (layout.getPresentation() != ArgLayout.TEXT)
            {
              if (layout.getSource() == ArgLayout.SOURCE_HARDCODED)
              {
			    // Loads the same tll.template cache as loadTLLs, so whichever method runs first
			    // fills it.
			    if(templV == null)
			    { 
                  Vector loaded = new Vector(); 
                  StringBuffer sbfr2 = new StringBuffer(); 
  				  BufferedReader rdr2 = null;
                  if((templ_dir != null)&&(templ_dir.trim().length() > 0))
				  rdr2 = new BufferedReader(new FileReader(templ_dir + "/" + "tll.template"));
				  else
                  rdr2 = new BufferedReader(new FileReader(  "tll.template"));
           
                  String line2 = "";
  
                  while ( (line2 = rdr2.readLine()) != null )
                  {
                    if (!line2.equals("##GEMSeparator##"))
                      sbfr2.append(line2 + "\n");
                    else
                    {
    	    	      loaded.addElement(sbfr2.toString());
    	    	      sbfr2 = new StringBuffer();
                    }
                  }
                     
                  loaded.addElement(sbfr2.toString());
                  rdr2.close();
                  templV = loaded;
			    } 

				
       	  all_mtaskargs[0].append((String)evalV.elementAt(0));
       	  all_mtaskargs[0].append((String)evalV.elementAt(1));
          
                  String[] values = layout.getValues();
                  StringBuffer bfr = new StringBuffer();
                StringBuffer bfr2 = new StringBuffer();
                      
                  // A fresh table is used for each enumerated argument, so values from the
                  // previous argument don't leak into its expansion.
                  ht2 = new Hashtable();

                  ht2.put("taskName", ht_out.get("mname"));              
                  ht2.put("argName","arg" + (i+1));              
                  ht2.put("argLabel",arg.getLabel());              
                  bfr.append(EnhancedStringBuffer.substitute((String)templV.elementAt(0),ht2));

                  for (int ind = 0; values != null && ind < values.length; ind++)
                  {
                    ht2.put("enumLabel", BaseDF.format(values[ind],'_'));              
			  
                    ht2.put("enumValue",BaseDF.replace(values[ind],'\'',"''"));              
                    ht2.put("enumNumber",String.valueOf(ind + 1));              
  				
                    bfr.append(EnhancedStringBuffer.substitute((String)templV.elementAt(1),ht2));
      			  bfr2.append(values[ind] + "#");
				}
                     									
                    bfr.append(EnhancedStringBuffer.substitute((String)templV.elementAt(2),ht2));   
                
                    // The chain is numbered by token position. For values {"Up","Down"} with mparm
                    // arg1 it builds "if @arg1 = 1 / select @arg1 = 'Up'" followed by "else if
                    // @arg1 = 2 / select @arg1 = 'Down'". A value containing '#' is split into two
                    // branches.
                    StringTokenizer stk = new StringTokenizer(bfr2.toString(),"#");
                    
                    int i2 = 0;
                bfr2 = new StringBuffer();
  
                  while (stk.hasMoreTokens())
                    {
                  String mparm = (String)ht_out.get("mparm");
                  if (i2 == 0)
                    bfr2.append("  if @" + mparm + " = " + 
                      (i2+1) + "\n" + 
                    "    select @" + mparm + " = '" +
                    BaseDF.replace(stk.nextToken(),'\'',"''") + "'\n" );
                  else
                    bfr2.append("  else if @" + mparm + " = " + 
                      (i2+1) + "\n" + 
                    "    select @" + mparm + " = '" +
                    BaseDF.replace(stk.nextToken(),'\'',"''") + "'\n");  
                  i2++;
                    }
                      
          // The select text and the if chain are kept only when the template output mentions
          // ENUM_VALUE; both accumulate over all arguments of the task.
          if (bfr.toString().indexOf("ENUM_VALUE") != -1)
          {
                        enumListSelect.append(bfr.toString());
  	        enumListDeselect.append(bfr2.toString());
                }
                }
                  else 
				all_mtaskargs[0].append((String)evalV.elementAt(0));
            }
            else 
			all_mtaskargs[0].append((String)evalV.elementAt(0));
            
    } 

	// all_mtaskargs stays null only when the task has no arguments.
	if(all_mtaskargs != null)
	{
	  // Newlines become spaces, then a trailing 7-character "+ '|' +" is cut. "a + '|' + b + '|'
	  // +" becomes "a + '|' + b ", so the last argument ends without a separator.
	  String s = all_mtaskargs[3].toString().replace('\n',' ').trim();
	  
	  if(s.endsWith("+ '|' +"))
		all_mtaskargs[3] = new StringBuffer(s.substring(0,s.length() - 7));

	  for(int x = 0; x < all_mtaskargs.length; x++)
		ht_out.put("TaskArgs" + x, all_mtaskargs[x].toString());
	}
    else
	{
      // A task with no arguments expands TaskArgs3 to an empty SQL string literal.
      ht_out.remove("TaskArgs0");
	  ht_out.remove("TaskArgs2");
	  ht_out.put("TaskArgs3","''");
	}

	// These are replaced on each call, so they always describe the current task only.
	ht_out.put("EnumList",enumListSelect.toString());
  	ht_out.put("UnEnumList",enumListDeselect.toString());
    }
	

    public String writeAsSqi(Hashtable ht_out) throws IOException
    {
      String sTLLFile = null;
  	  FileWriter sql_out = null;

      try
      {
        TaskLibraryTLL tll = new TaskLibraryTLL(tllfiles);
        Task[] tasks = tll.getTasks();

		// Backtick is the section delimiter that writeTaskAsSqi reads back from this key.
		ht_out.put("GEMTasks", "`");
		ht_out.put("GEMTasks2", "`");
        
        
        File f = new File(tllfiles);
    
  	    String s = null;
  	    
  	    // Only an os.name of exactly "Windows NT" takes the BaseDF.basename path.
  	    if (System.getProperty("os.name").equals("Windows NT"))
          s = BaseDF.basename(f.getName(),'/');
  	    else
          s = f.getName();
    
  	    if(this.outdir != null)
  	    {
  		  File outfil = new File(outdir,s + ".sqi");
  		  sql_out = new FileWriter(outfil); 
  	    }
  	    else
  		  sql_out = new FileWriter(s + ".sqi"); 

    // sc.template is read again on every call until both caches are set.
    if ( menu_templ == null || incl_templ == null)
    {
      BufferedReader eval2 = null;
      
  			StringBuffer sbfr = new StringBuffer();
  			StringBuffer sbfr2 = new StringBuffer();
  			String line = "";
  			if((templ_dir != null)&&(templ_dir.trim().length() > 0))
            eval2 = new BufferedReader(new FileReader(templ_dir + "/" + "sc.template"));
            else
            eval2 = new BufferedReader(new FileReader("sc.template"));
  
             
      while ( (line = eval2.readLine()) != null )
  	{
        // Include lines stay in the full text as well, so they also count when the menu markers
        // are searched.
        if(line.trim().startsWith("include"))
          sbfr2.append(line + "\n");
        sbfr.append(line + "\n");
      }
  
       incl_templ = sbfr2.toString(); 
  			String sc_templ = sbfr.toString();
  								  		  			
  			eval2.close();
  		  		
        // Parse the menu template from the 
        // sc.template file. 
        int beginStr = -1;
        int endStr = -1;

      // Grab BEGIN_MENUS ... END_MENUS
      if ( (beginStr = sc_templ.indexOf("BEGIN_MENUS")) != -1 &&
           (endStr = sc_templ.indexOf("END_MENUS", beginStr)) != -1 )
      {
        // The +9 keeps the whole "END_MENUS" marker in the menu text.
        String menu_str = sc_templ.substring(beginStr, endStr+9);
        int beginMnu = -1;
        if ( (beginMnu = menu_str.indexOf("BEGIN_MENU(")) != -1 )
        {
          // "BEGIN_MENU" is 10 characters, so the first "BEGIN_MENU(x" becomes "APPEND_MENU(x";
          // later occurrences are left unchanged.
          menu_templ = menu_str.substring(0,beginMnu) +
                             "APPEND_MENU" + menu_str.substring(beginMnu + 10);
        }
      }
    }
    
    if ( incl_templ != null )
	{
      sql_out.write(incl_templ);
	}
    
	if(ht_out.containsKey("SC_product") && ht_out.containsKey("SC_version"))
	{
  		sql_out.write("-- GEM_SC_PRODUCT = " + ht_out.get("SC_product") + "\n");
  		sql_out.write("-- GEM_SC_VERSION = " + ht_out.get("SC_version") + "\n");
	}
 
        // The TLL must yield a task array, since its length is read without a check.
        for (int i=0; i < tasks.length; i++)
        {
          Task t = tasks[i];
    
          // The task labelled Set_Thresholds is skipped once double quotes are turned into spaces
          // and the label is trimmed.
          if(t.getLabel().replace('"',' ').trim().equals("Set_Thresholds"))
             continue;
              
    
    // Task name string only occupies the
    // first 18 characters.
    String modified_task_name = 
    BaseDF.format(BaseDF.formatToSize(
                    t.getLabel(),18),'_');
      ht_out.put("mname", modified_task_name);   
      // A task may have no Description; a null would end the whole run.
      ht_out.put("mdesc", BaseDF.format(t.getDescription() == null ? "" : t.getDescription(),' '));   
					ht_out.put("mlabel", t.getLabel().replace('"',' ').trim());  
					ht_out.put("optaskname", t.getLabel().replace('"',' ').trim());   

          Argument[] args = t.getArguments();
              
      // The order matters: the TaskArgs and EnumList values set here are placeholders that
      // writeTaskAsSqi expands into Tasks0.
      writeArgsAsSqi(args, ht_out);
      writeTaskAsSqi(ht_out);
      
        sql_out.write( (String)ht_out.get("Tasks0"));

        }

      // Generate AM menu structure   
  	sql_out.write(EnhancedStringBuffer.substitute(menu_templ, ht_out) + "\n");

        sql_out.flush();
        sql_out.close();
      }
      catch (Exception e)
      {
        // The output is closed so that what was written is kept, and the first error goes on.
        try
        {
          if (sql_out != null)
            sql_out.close();
        }
        catch (IOException closeError)
        {
        }
        // The close error is dropped so that the first error reaches the caller.
        throw e;
      }

    return sTLLFile;
    }
    
  /**
   * Expands tasks.template with ht_out and splits the result on the backtick under GEMTasks into
   * Tasks0, Tasks1 and so on. The text before the last separator line is the task section and the
   * text after it is the library section.
   */
  public void writeTaskAsSqi(Hashtable ht_out) throws IOException
  {
    BufferedReader rdr = null;
      StringBuffer templBuffer = new StringBuffer();
    
			if(task_templ1 == null || task_templ2 == null)
			{
    					
              if((templ_dir != null)&&(templ_dir.trim().length() > 0))
        	      rdr = new BufferedReader(new FileReader(templ_dir + "/" + "tasks.template"));
              else
        	      rdr = new BufferedReader(new FileReader("tasks.template"));
              String line = "";
    
              while ( (line = rdr.readLine()) != null )
              {
                if (!line.equals("##GEMSeparator##"))
                  templBuffer.append(line + "\n");
                else
                {
                    task_templ1 = templBuffer.toString();
                  templBuffer = new StringBuffer();
                }
              }
              task_templ2 = templBuffer.toString();
    
              rdr.close();
			}  	

  		  // The library section is expanded first, so TaskLibrary is already set when the task
  		  // section is expanded.
  		  String s = EnhancedStringBuffer.substitute(task_templ2,ht_out);

  		  StringTokenizer stk = new StringTokenizer(s,(String)ht_out.get("GEMTasks"));
  		  if(stk.hasMoreTokens())
  			 ht_out.put("TaskLibrary",stk.nextToken());

    //************************************************
    //    tasks.template information
    //************************************************
  
    s = EnhancedStringBuffer.substitute(task_templ1,ht_out);
  
    stk = new StringTokenizer(s,(String)ht_out.get("GEMTasks"));
    
    int i = 0;
    
    while (stk.hasMoreTokens())
    {
  		// Tasks1 is appended to rather than replaced, so across calls on one table it gathers each
  		// task's second section; after three tasks it holds all three.
  		if(i == 1 && ht_out.containsKey("Tasks" + i))
  		{
  		  StringBuffer szBuffer = new StringBuffer((String)ht_out.get("Tasks" + i));
  		  szBuffer.append(stk.nextToken());
  		  ht_out.put("Tasks" + i, szBuffer.toString());
  		}
  		else
          ht_out.put("Tasks" + i, stk.nextToken());
        i++;
    }

    }
}
