// A database server component, with the task library acme.tll
Start Component
  Manufacturer = "Acme"
  Name = "DbServer"
  Version = "1.2"
  MajorVersion = "1"
  MinorVersion = "2"
  Revision = "0"
  Description = "Acme database server"
  OperatingSystemIdentification = "unix"
  Start Icon
    FileName = "dbserver.gif"
  End Icon
  Start MgmtToolExtension
    VariableName = "AltTaskLibName"
    Value = ("Backup","APM_Acme_Tools_1.0")
  End MgmtToolExtension
  Start MgmtToolExtension
    VariableName = "TASK_TYPE"
    Value = ("Console","GEMLLA")
  End MgmtToolExtension
  Start SynchMonDef
    Name = "DiskSpace"
    Description = "Free space of a file system"
    Start SynchMonInst
      ArgumentValueList = "/var,90"
    End SynchMonInst
    Start SynchMonInst
      ArgumentValueList = "/tmp,80"
    End SynchMonInst
  End SynchMonDef
  Start SynchMonDef
    Name = "APMHeartbeatMonitor"
    Start SynchMonInst
      ArgumentValueList = "60"
    End SynchMonInst
  End SynchMonDef
  Start AsynchMonDef
    Name = "ServerDown"
  End AsynchMonDef
  Start OpTask
    Name = "Restart"
    Description = "Restart the server"
    Start Arg
      ArgumentPosition = "1"
      Label = "Restart mode"
    End Arg
    Start Arg
      ArgumentPosition = "2"
      ToolSpecificSymbolicName = "-r"
    End Arg
    Start Program
      ProgramName = "dbctl"
    End Program
  End OpTask
  Start OpTask
    Name = "Backup"
    Description = "Back up one monitored file system"
    Start Arg
      ArgumentPosition = "1"
      Label = "File system"
      ToolSpecificSymbolicName = "%MONITOR%"
    End Arg
    Start Program
      ProgramName = "dbbackup"
    End Program
  End OpTask
  Start OpTask
    Name = "Console"
    Description = "Web console"
    Start Arg
      ArgumentPosition = "1"
      ToolSpecificSymbolicName = "%HB_HOSTNAME%:8080/console"
    End Arg
    Start Program
      ProgramName = "browser"
    End Program
  End OpTask
  Start OpTask
    Name = "Set_Thresholds"
  End OpTask
End Component
