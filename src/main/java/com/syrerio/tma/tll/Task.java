/*
 * Holds a task's label, description, help message, roles string and an ordered list of Argument
 * objects. The label is fixed at construction; the other text fields stay null until set.
 */
package com.syrerio.tma.tll;

import java.util.Vector;

public class Task {
    private String _taskLabel;
    private String _taskDescription;
    private String _taskHelpMessage;
    private String _taskRoles;
    private Vector _args;

    public Task(String label) {
        _args = new Vector();
        _taskLabel = label;
    }

    public void addArgument(Argument arg) {
        _args.addElement(arg);
    }

    /**
     * Returns a new array in insertion order, so changing the array leaves the task's list
     * unchanged.
     */
    public Argument[] getArguments() {
        Argument[] arr = new Argument[_args.size()];
        _args.copyInto(arr);
        return arr;
    }

    public String getDescription() {
        return _taskDescription;
    }

    public String getHelpMessage() {
        return _taskHelpMessage;
    }

    public String getLabel() {
        return _taskLabel;
    }

    public String getRoles() {
        return _taskRoles;
    }

    public void setDescription(String descr) {
        _taskDescription = descr;
    }

    public void setHelpMessage(String msg) {
        _taskHelpMessage = msg;
    }

    public void setRoles(String roles) {
        _taskRoles = roles;
    }
}
