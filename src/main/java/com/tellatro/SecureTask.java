package com.tellatro;

/**
 * A task with an id and a type
 */
public interface SecureTask
{

    enum TaskType
    {
        SECURE_PROCESS_AUTHENTICATION, TELNENOR_ACTIVATION
    }

    /// <summary>
    /// This defines the internal task type
    /// </summary>
    TaskType getTaskType();

    /// <summary>
    /// This allows access to the internal task id
    /// </summary>
    String getTaskId();
}
