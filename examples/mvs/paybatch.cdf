// A batch component on mvs whose Run task takes its arguments from runopts.ddf
Start Component
  Manufacturer = "Acme"
  Name = "PayBatch"
  Version = "3.1"
  Description = "Generic component file"
  OperatingSystemIdentification = "mvs"
  Start SynchMonDef
    Name = "JobQueue"
    Description = "Jobs waiting in a queue"
    Start SynchMonInst
      ArgumentValueList = "A"
    End SynchMonInst
  End SynchMonDef
  Start OpTask
    Name = "Run"
    Description = "Run a payroll batch"
    Start Arg
      ArgumentPosition = "1"
      ToolSpecificSymbolicName = "&.$runopts.ddf RUN"
    End Arg
    Start Program
      ProgramName = "PAYRUN"
    End Program
  End OpTask
End Component
